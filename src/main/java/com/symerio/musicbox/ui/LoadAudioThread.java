/*
 * Background thread whose run method calls the ringtone editor's static background task.
 */
package com.symerio.musicbox.ui;

final class LoadAudioThread extends Thread {
	final RingtoneEditor owner;

	LoadAudioThread(RingtoneEditor ringtoneEditor) {
		owner = ringtoneEditor;
	}

	@Override
	public final void run() {
		RingtoneEditor.runBackgroundTask();
	}
}
