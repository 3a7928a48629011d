/*
 * Runnable posted to the editor's handler after the sound file has loaded, so that finishLoading
 * runs on the handler's thread and not on the loader thread.
 */
package com.symerio.musicbox.ui;

/**
 * 完成加载任务
 *
 *  
 */
final class FinishLoadTask implements Runnable {

	final SoundFileLoadThread thread;

	FinishLoadTask(SoundFileLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		this.thread.owner.finishLoading();
	}
}
