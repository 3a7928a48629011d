package com.symerio.musicbox.controller.logic.update;

import android.app.Activity;

/**
 * <pre>
 * @description: checks the server for a newer version of the app
 * Usage: UpdateChecker.checkForUpdate(activity, true);
 * </pre>
 */
public final class UpdateChecker {

	private static final int MODE_1 = 1;
	private static final int MODE_2 = 2;

	public static void checkForUpdate(Activity activity, boolean isShowToast) {
		new CheckUpdateTask(activity, isShowToast).execute();
	}
}
