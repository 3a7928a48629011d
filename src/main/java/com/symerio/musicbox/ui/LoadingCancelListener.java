/*
 * Tells the ringtone editor to stop loading when the dialog it is attached to is cancelled.
 */
package com.symerio.musicbox.ui;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final RingtoneEditor owner;

	LoadingCancelListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.cancelLoading();
	}
}
