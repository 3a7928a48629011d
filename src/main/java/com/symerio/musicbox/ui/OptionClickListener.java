package com.symerio.musicbox.ui;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final RingtoneBoxPopup popup;
    private final String optionKey;

    OptionClickListener(RingtoneBoxPopup paramSongActionPopup, String paramString) {
        this.popup = paramSongActionPopup;
        this.optionKey = paramString;
    }

    @Override
    public final void onClick(View paramView) {
        this.popup.handleOption(optionKey);
        this.popup.dismiss();
    }
}
