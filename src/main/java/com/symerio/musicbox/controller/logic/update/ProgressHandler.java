/*
 * Applies download events, sent as messages by UiDownloadListener, to the UpdateDialog's progress
 * views on the thread the handler belongs to. A finished, failed or space-full download clears the
 * dialog's downloadTask, then either installs the APK or shows a toast.
 */
package com.symerio.musicbox.controller.logic.update;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.symerio.musicbox.controller.util.AppInfo;
import com.symerio.musicbox.controller.util.ToastUtil;

final class ProgressHandler extends Handler {
	final UpdateDialog dialog;
	ProgressHandler(UpdateDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case UpdateDialog.MSG_STARTED:
			dialog.progressContainer.setVisibility(View.VISIBLE);
			dialog.progressBar.setProgress(0);
			dialog.progressText.setText("0%");
			break;
		case UpdateDialog.MSG_PROGRESS:
			int progress = (Integer) msg.obj;
			dialog.progressBar.setProgress(progress);
			dialog.progressText.setText(String.valueOf(progress) + "%");
			break;
		case UpdateDialog.MSG_COMPLETED:
			// Clearing downloadTask here and in the error cases lets startDownload create a new
			// task on the next click.
			dialog.downloadTask = null;
			String path = (String) msg.obj;
			dialog.progressBar.setProgress(100);
			dialog.progressText.setText("100%");
			AppInfo.installApk(dialog.activity, path);
			break;
		case UpdateDialog.MSG_NETWORK_ERROR:
			dialog.downloadTask = null;
			ToastUtil.showTips(UpdateDialog.NETWORK_ERROR_MESSAGE);
			break;
		case UpdateDialog.MSG_SPACE_FULL:
			dialog.downloadTask = null;
			ToastUtil.showTips(UpdateDialog.SPACE_FULL_MESSAGE);
			break;
		default:
			break;
		}
	}
}
