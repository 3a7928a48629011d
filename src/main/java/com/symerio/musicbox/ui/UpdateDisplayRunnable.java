/*
 * Runnable that calls the ringtone editor's updateDisplay when run.
 */
package com.symerio.musicbox.ui;

final class UpdateDisplayRunnable implements Runnable {
	final RingtoneEditor owner;

	UpdateDisplayRunnable(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void run() {
		owner.updateDisplay();
	}
}
