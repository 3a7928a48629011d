/*
 * Task that shows the editor's end marker and sets it back to fully opaque, alpha 255.
 */
package com.symerio.musicbox.ui;

final class ShowRightMarkerRunnable implements Runnable {
	final RingtoneEditor owner;

	ShowRightMarkerRunnable(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void run() {
		owner.showEndMarker();
		owner.endMarker.setAlpha(255);
	}
}
