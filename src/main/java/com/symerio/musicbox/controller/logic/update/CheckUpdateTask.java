/*
 * Fetches update info from MusicApi in the background and, back on the UI thread, opens an
 * UpdateDialog when the server reports an update with a download URL. The showToast flag decides
 * whether a failed check or an up-to-date result is shown to the user; a non-zero code shows
 * nothing.
 */
package com.symerio.musicbox.controller.logic.update;

import android.app.Activity;
import android.os.AsyncTask;

import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.controller.util.ToastUtil;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.model.PlaybackState;

final class CheckUpdateTask extends AsyncTask<Object, Object, Object> {
	private final Activity activity;
	private final boolean showToast;
	private final UpdateDialog.UpdateCallback callback;
	CheckUpdateTask(Activity activity, boolean showToast){
		this.activity = activity;
		this.showToast = showToast;
		// This constructor leaves the callback null, so the dialog is built without one.
		this.callback = null;
	}
	@Override
	protected final Object doInBackground(Object... ignore) {
		return MusicApi.getUpdateInfo(activity);
	}

	@Override
	protected final void onPostExecute(Object result) {
		PlaybackState info = (PlaybackState) result;
		if (info == null) {
			if (showToast) {
				ToastUtil.showTips("检查版本更新失败，请重新尝试！");
			}
		} else {

			int code = info.getCode();
			switch (code) {
			case 0:
				if (info.updateFlag == 1) {
					// The dialog needs a URL to download, and an activity that is finishing can no
					// longer host a dialog.
					if (!StringUtils.isEmpty(info.updateInfo.updateUrl) && !activity.isFinishing()) {
						UpdateDialog dialog = new UpdateDialog(activity,
								info.updateInfo, callback);
						dialog.show();
					}
				} else {
					if (showToast) {
						ToastUtil.showTips("当前为最新版本");
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
}
