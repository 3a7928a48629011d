/*
 * Handles HomeFragment's delayed splash message: on MSG_HIDE_SPLASH it hides the splash view, then
 * runs the upgrade reminder check; other codes are ignored.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HomeHandler extends Handler {

	final HomeFragment owner;

	HomeHandler(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		default:
			break;
		case HomeFragment.MSG_HIDE_SPLASH:
			owner.splashView.setVisibility(View.GONE);
			owner.checkReminder();
		}
	}
}
