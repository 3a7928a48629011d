/*
 * A click listener that does nothing; setting it makes the splash view clickable, so the splash
 * consumes taps meant for the views beneath it.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	final HomeFragment owner;

	EmptyClickListener(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}

	/**** DO NOTHING ****/
	@Override
	public final void onClick(View v) {
	}
}
