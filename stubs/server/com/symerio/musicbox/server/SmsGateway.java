/*
 * A stand-in for the SMS service of the server replacement (MusicServer): instead of sending the
 * verification code it logs it and keeps it where a test can read it (codeFor). The code is kept
 * in a system property so every class loader in the JVM sees the same one; a server start clears
 * the codes, so no start setting can preset one.
 */
package com.symerio.musicbox.server;

import java.security.SecureRandom;

public final class SmsGateway {
	private static final String CODE_KEY = "musicbox.server.sms.";
	private static final SecureRandom RANDOM = new SecureRandom();

	private SmsGateway() {
	}

	/** The last code sent to telno and not yet used, or null. */
	public static String codeFor(String telno) {
		return System.getProperty(CODE_KEY + telno);
	}

	static String send(String telno) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		System.setProperty(CODE_KEY + telno, code);
		System.out.println("[sms] verification code for " + telno + ": " + code);
		return code;
	}

	static void consume(String telno) {
		System.clearProperty(CODE_KEY + telno);
	}

	static void reset() {
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith(CODE_KEY)) {
				System.clearProperty(key);
			}
		}
	}
}
