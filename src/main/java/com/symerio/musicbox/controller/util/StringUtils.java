package com.symerio.musicbox.controller.util;

import java.io.File;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A local sound is valid when it names an existing file.
	 */
	public static boolean isValid(String path) {
		return !isEmpty(path) && new File(path).exists();
	}

	/**
	 * True for a path on this device, false for an http URL or nothing.
	 */
	public static boolean isLocalPath(String path) {
		return !isEmpty(path) && path.startsWith(File.separator);
	}

	/**
	 * The file name of a path without its directory and extension.
	 */
	public static String getFileBaseName(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
