package com.symerio.musicbox.controller.common.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. init must run (MainApplication.onCreate) before any other call.
 * A key never written reads as 0.
 */
public class PrefsHelper {

	private static final String PREFS_NAME = "musicbox_prefs";

	private static SharedPreferences prefs;

	public static void init(Application application) {
		prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void updateValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
