/*
 * Timer step for the ringtone editor. It copies the current start and end positions into their
 * last-shown fields, then posts the editor's timer runnable again after 100 ms.
 */
package com.symerio.musicbox.ui;

final class ProgressUpdater implements Runnable {
	final RingtoneEditor owner;

	ProgressUpdater(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void run() {
		if (owner.startPos != owner.lastDisplayedStartPos) {
			owner.lastDisplayedStartPos = owner.startPos;
		}
		if (owner.endPos != owner.lastDisplayedEndPos) {
			owner.lastDisplayedEndPos = owner.endPos;
		}
		owner.handler.postDelayed(owner.timerRunnable, 100L);
	}
}
