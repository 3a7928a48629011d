/*
 * A stand-in for the operator's billing service, used by the server replacement (MusicServer) for
 * every purchase (tone, classic DIY ring, music box, ordinary and advanced membership). It answers
 * unpaid unless a test's own call setPaid(true) says otherwise. The flag is kept in a system
 * property so that every class loader in the JVM (plain JUnit and Robolectric sandboxes) sees the
 * same one; a server start clears it, so no start setting can make it answer paid.
 */
package com.symerio.musicbox.server;

public final class Billing {
	private static final String PAID_KEY = "musicbox.server.billing.paid";

	private Billing() {
	}

	/** For tests only: whether the next charges are reported paid. */
	public static void setPaid(boolean paid) {
		if (paid) {
			System.setProperty(PAID_KEY, "true");
		} else {
			System.clearProperty(PAID_KEY);
		}
	}

	static void reset() {
		System.clearProperty(PAID_KEY);
	}

	/** Charges priceFen to telno for item; true only when the charge was paid. */
	static boolean charge(String telno, String item, long priceFen) {
		boolean paid = "true".equals(System.getProperty(PAID_KEY));
		System.out.println("[billing] " + telno + " " + item + " " + priceFen + " fen: " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}
