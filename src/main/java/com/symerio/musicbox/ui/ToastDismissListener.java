package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ToastDismissListener implements View.OnClickListener {
    final RingtoneBoxPopup popup;

    ToastDismissListener(RingtoneBoxPopup paramSongActionPopup) {
        this.popup = paramSongActionPopup;
    }

    @Override
    public final void onClick(View paramView) {
        Toast.makeText(this.popup.activity, ((TextView) paramView).getText(), Toast.LENGTH_LONG).show();
        this.popup.dismiss();
    }
}
