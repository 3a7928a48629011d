/*
 * Reports whether the device runs Gingerbread's API level or a newer one.
 */
package com.symerio.musicbox.controller.common.util;

import android.os.Build;

public class SdkVersion {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
