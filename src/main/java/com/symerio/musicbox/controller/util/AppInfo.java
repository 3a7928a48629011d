package com.symerio.musicbox.controller.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * Facts about the installed app and the device storage.
 */
public class AppInfo {

	private static final String TAG = AppInfo.class.getSimpleName();

	/**
	 * A meta-data value of the application element in the manifest, as a string; null if absent.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		return 0;
	}

	public static boolean isExternalStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getStorageDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * The path of the external storage root when it is mounted, else of the activity's files
	 * directory.
	 */
	public static String getStorageDir(Activity activity) {
		if (isExternalStorageReady()) {
			return getStorageDir().getAbsolutePath();
		}
		return activity.getFilesDir().getAbsolutePath();
	}

	/**
	 * Opens the system installer for the APK at path.
	 */
	public static void installApk(Activity activity, String path) {
		Logger.d(TAG, "installApk " + path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
