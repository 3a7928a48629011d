/*
 * Click handler that shows the clicked view's text as a long toast and then closes the popup; the
 * clicked view must be a TextView, or the cast fails.
 */
package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ToastDismissListener implements View.OnClickListener {
    final RingtoneBoxPopup popup;

    ToastDismissListener(RingtoneBoxPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.popup.activity, ((TextView) view).getText(), Toast.LENGTH_LONG).show();
        this.popup.dismiss();
    }
}
