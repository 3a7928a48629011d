package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Only what == 0 does anything: it ends MainActivity's exit window. Every other code is ignored.
 */
final class MainHandler extends Handler {
	final MainActivity owner;

	MainHandler(MainActivity mainActivity) {
		this.owner = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case MainActivity.EXIT_DELAY_MSG:
			owner.exitPending = false;
		}
	}
}
