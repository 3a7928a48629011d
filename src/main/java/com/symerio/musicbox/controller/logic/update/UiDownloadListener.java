/*
 * Turns each DownloadListener callback into a message on the dialog's ProgressHandler.
 * ApkDownloadTask calls onStarted and onProgress from its background thread, and views may only be
 * touched on the UI thread.
 */
package com.symerio.musicbox.controller.logic.update;

import android.os.Message;

import com.symerio.musicbox.controller.util.Logger;

final class UiDownloadListener implements DownloadListener {
	final UpdateDialog dialog;
	UiDownloadListener(UpdateDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final void onStarted() {
		Logger.debug(UpdateDialog.TAG, "onStarted");
		dialog.handler.sendEmptyMessage(UpdateDialog.MSG_STARTED);
	}

	@Override
	public final void onProgress(int progress) {
		Logger.debug(UpdateDialog.TAG, "onProgress, progress=" + progress);
		Message msg = new Message();
		msg.what = UpdateDialog.MSG_PROGRESS;
		// The percentage, from 0 to 80, travels boxed in msg.obj and is unboxed by
		// ProgressHandler.
		msg.obj = Integer.valueOf(progress);
		dialog.handler.sendMessage(msg);
	}

	@Override
	public final void onCompleted(String path) {
		Logger.debug(UpdateDialog.TAG, "onCompleted");
		Message msg = new Message();
		msg.what = UpdateDialog.MSG_COMPLETED;
		msg.obj = path;
		dialog.handler.sendMessage(msg);
	}

	@Override
	public final void onCancelled() {
		// This is only logged and no message is sent, so the dialog's views stay as they were.
		Logger.debug(UpdateDialog.TAG, "onCancelled");
	}

	@Override
	public final void onNetworkError() {
		Logger.debug(UpdateDialog.TAG, "onNetworkError");
		dialog.handler.sendEmptyMessage(UpdateDialog.MSG_NETWORK_ERROR);

	}

	@Override
	public final void onSpaceFull() {
		Logger.debug(UpdateDialog.TAG, "onSpaceFull");
		dialog.handler.sendEmptyMessage(UpdateDialog.MSG_SPACE_FULL);
	}
}
