/*
 * Runnable posted by the load thread when no parser accepts the file; on the handler's thread it
 * passes its prepared extension message to the editor's showLoadError.
 */
package com.symerio.musicbox.ui;

/**
 * 显示加载信息任务
 * 
 */
final class LoadMessageTask implements Runnable {

	private final String message;
	final SoundFileLoadThread thread;

	LoadMessageTask(SoundFileLoadThread thread, String message) {
		this.thread = thread;
		this.message = message;
	}

	@Override
	public final void run() {
		RingtoneEditor ringtoneEditor = thread.owner;
		ringtoneEditor.showLoadError(message);
	}
}
