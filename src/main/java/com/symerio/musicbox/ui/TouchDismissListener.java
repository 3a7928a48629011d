package com.symerio.musicbox.ui;

import android.view.MotionEvent;
import android.view.View;

import com.symerio.musicbox.R;

final class TouchDismissListener implements View.OnTouchListener {
    final RingtoneBoxPopup popup;

    TouchDismissListener(RingtoneBoxPopup paramSongActionPopup) {
        this.popup = paramSongActionPopup;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int i = this.popup.contentView.findViewById(R.id.song_options_view_id).getTop();
        int j = (int) paramMotionEvent.getY();
        if ((paramMotionEvent.getAction() == MotionEvent.ACTION_UP) && (j < i))
            this.popup.dismiss();
        return true;
    }
}
