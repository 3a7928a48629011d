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
		case 0:
			dialog.progressContainer.setVisibility(View.VISIBLE);
			dialog.progressBar.setProgress(0);
			dialog.progressText.setText("0%");
			break;
		case 1:
			int progress = (Integer) msg.obj;
			dialog.progressBar.setProgress(progress);
			dialog.progressText.setText(String.valueOf(progress) + "%");
			break;
		case 2:
			dialog.downloadTask = null;
			String path = (String) msg.obj;
			dialog.progressBar.setProgress(100);
			dialog.progressText.setText("100%");
			AppInfo.installApk(dialog.activity, path);
			break;
		case 3:
			dialog.downloadTask = null;
			ToastUtil.showTips("网络异常，请稍后重试！");
			break;
		case 4:
			dialog.downloadTask = null;
			ToastUtil.showTips("存储空间不足！");
			break;
		default:
			break;
		}
	}
}
