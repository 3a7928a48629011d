/*
 * Runnable that the sound-file load thread posts when loading throws. On the handler's thread it
 * looks up the error_message string resource and passes it to the editor's showLoadError, so the
 * text shown is the same for any exception.
 */
package com.symerio.musicbox.ui;

import android.content.res.Resources;

import com.symerio.musicbox.R;

/**
 * 显示加载失败任务
 * 
 */
final class LoadErrorTask implements Runnable {
	private final Exception error;
	final SoundFileLoadThread thread;

	LoadErrorTask(SoundFileLoadThread thread, Exception e) {
		this.thread = thread;
		this.error = e;
	}

	@Override
	public final void run() {
		RingtoneEditor owner = thread.owner;
		Resources resources = thread.owner.getResources();
		CharSequence text = resources.getText(R.string.error_message);
		owner.showLoadError(text);
	}
}
