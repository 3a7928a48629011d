/*
 * Task that shows the editor's start marker and sets it back to fully opaque, alpha 255.
 */
package com.symerio.musicbox.ui;

final class ShowLeftMarkerRunnable implements Runnable {
	final RingtoneEditor owner;

	ShowLeftMarkerRunnable(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void run() {
		owner.showStartMarker();
		owner.startMarker.setAlpha(255);
	}
}
