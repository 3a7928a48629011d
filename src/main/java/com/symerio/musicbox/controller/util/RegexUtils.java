package com.symerio.musicbox.controller.util;

import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * True when the whole input matches regex; a null input never matches.
	 */
	public static boolean matches(String input, String regex) {
		return input != null && Pattern.matches(regex, input);
	}
}
