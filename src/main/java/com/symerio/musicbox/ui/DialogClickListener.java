/*
 * Runs a context-menu entry: a click passes its fixed action text to the popup's handleAction and
 * then dismisses the popup.
 */
package com.symerio.musicbox.ui;

import android.view.View;

/**
 * Listener of actions in the context menu.
 */
final class DialogClickListener
		implements View.OnClickListener {

	final SongMenuPopup dialog;
	
	private final String text;
	
	DialogClickListener(SongMenuPopup dialog, String text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		dialog.handleAction(text);
        dialog.dismiss();
	}
}
