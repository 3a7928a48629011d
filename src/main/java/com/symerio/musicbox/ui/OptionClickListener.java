/*
 * Click handler for one popup option row: it passes its stored key to the popup's option handling,
 * then closes the popup.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final RingtoneBoxPopup popup;
    private final String optionKey;

    OptionClickListener(RingtoneBoxPopup popup, String optionKey) {
        this.popup = popup;
        this.optionKey = optionKey;
    }

    @Override
    public final void onClick(View v) {
        this.popup.handleOption(optionKey);
        this.popup.dismiss();
    }
}
