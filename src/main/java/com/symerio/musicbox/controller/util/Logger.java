package com.symerio.musicbox.controller.util;

import android.util.Log;

/**
 * Static logging over android.util.Log. d, debug and log write at debug level, info at info level,
 * error at error level; the Throwable forms log the stack trace.
 */
public class Logger {

	private static final String TAG = "MusicBox";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void exception(Throwable e) {
		error(e);
	}

	public static void logException(Throwable e) {
		error(e);
	}

	public static void printStackTrace(Throwable e) {
		error(e);
	}
}
