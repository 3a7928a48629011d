/*
 * Runnable posted by PlayerPrepareThread when preparing the media player fails. On the handler's
 * thread it shows the error_message string through the editor's showLoadError, the same path that
 * sound-file load errors use.
 */
package com.symerio.musicbox.ui;

import android.content.res.Resources;

import com.symerio.musicbox.R;

import java.io.IOException;

/**
 * 加载播放器失败任务
 * 
 */
final class PrepareErrorTask implements Runnable {

	private final IOException error;
	final PlayerPrepareThread thread;

	PrepareErrorTask(PlayerPrepareThread playerPrepareThread, IOException e) {
		this.thread = playerPrepareThread;
		this.error = e;
	}

	@Override
	public final void run() {
		RingtoneEditor owner = thread.owner;
		Resources resources = thread.owner.getResources();
		CharSequence charSequence = resources.getText(R.string.error_message);
		owner.showLoadError(charSequence);
	}
}
