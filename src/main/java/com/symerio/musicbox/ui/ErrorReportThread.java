/*
 * Background thread built with a message and an exception for the ringtone editor. Running it
 * calls the editor's static background task.
 */
package com.symerio.musicbox.ui;

final class ErrorReportThread extends Thread {
	private final CharSequence message;
	private final Exception error;
	final RingtoneEditor owner;

	ErrorReportThread(RingtoneEditor ringtoneEditor, CharSequence charSequence, Exception exception) {
		owner = ringtoneEditor;
		message = charSequence;
		error = exception;
	}

	@Override
	public final void run() {
		RingtoneEditor.runBackgroundTask();
	}
}
