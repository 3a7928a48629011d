/*
 * Touch handler that closes the popup when a finger is lifted above the top of the option list,
 * and returns true for every touch it receives.
 */
package com.symerio.musicbox.ui;

import android.view.MotionEvent;
import android.view.View;

import com.symerio.musicbox.R;

final class TouchDismissListener implements View.OnTouchListener {
    final RingtoneBoxPopup popup;

    TouchDismissListener(RingtoneBoxPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The lift height is compared with the list's top edge: with the top at 400, lifting at y
        // 120 dismisses the popup, while lifting at 500 keeps it open.
        int top = this.popup.contentView.findViewById(R.id.song_options_view_id).getTop();
        int y = (int) event.getY();
        if ((event.getAction() == MotionEvent.ACTION_UP) && (y < top))
            this.popup.dismiss();
        return true;
    }
}
