/*
 * Dismiss listener that keeps a reference to its UpdateDialog and does nothing when the dialog is
 * dismissed.
 */
package com.symerio.musicbox.controller.logic.update;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final UpdateDialog dialog;
	DismissListener(UpdateDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
