package com.symerio.musicbox.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

/**
 * 文件选择对话框
 */
public final class FilePickerDialogs {

	private FilePickerDialogs() {
	}

	/**
	 * A dialog that browses folders from the storage root and lists the files whose extension has
	 * an icon in iconByEntry. The picked file reaches callback as the Bundle key "path".
	 */
	public static Dialog createDialog(Activity activity, String title, FilePickListener callback,
			Map<String, Integer> iconByEntry) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		dialog.setContentView(new FileBrowser(activity, iconByEntry, new PickListener(callback)));
		return dialog;
	}

	static final class PickListener implements FileBrowser.Listener {
		private final FilePickListener callback;

		PickListener(FilePickListener callback) {
			this.callback = callback;
		}

		@Override
		public void onFilePicked(String path) {
			Bundle result = new Bundle();
			result.putString("path", path);
			callback.onFilePicked(result);
		}
	}
}
