/*
 * Dialog button handler that ignores which button was pressed and passes the click to the ringtone
 * editor's confirmation step.
 */
package com.symerio.musicbox.ui;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final RingtoneEditor owner;

	DialogOkListener(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.onDialogConfirmed();
	}
}
