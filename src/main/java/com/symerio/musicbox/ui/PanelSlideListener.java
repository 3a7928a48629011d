/*
 * Reacts to the sliding player panel for HomeFragment: it logs each panel event and shows the mini
 * player only while the slide offset is at least 0.2.
 */
package com.symerio.musicbox.ui;

import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class PanelSlideListener implements
		SlidingUpPanelLayout.PanelSlideListener {

	final HomeFragment owner;

	PanelSlideListener(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}

	@Override
	public final void onPanelSlide(float offset) {

		Log.i(HomeFragment.TAG, "onPanelSlide, offset " + offset);
		// Below 0.2, e.g. at 0.1, the mini player is hidden; the null checks cover slides that
		// happen before onResume has found the container.
		if (offset < 0.2) {
			if (owner.miniPlayerContainer != null) {
				owner.miniPlayerContainer.setVisibility(View.GONE);
			}
		} else {
			if (owner.miniPlayerContainer != null) {
				owner.miniPlayerContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onPanelExpanded() {
		Log.i(HomeFragment.TAG, "onPanelExpanded");
	}

	@Override
	public final void onPanelCollapsed() {
		Log.i(HomeFragment.TAG, "onPanelCollapsed");
	}

	@Override
	public final void onPanelAnchored() {
		Log.i(HomeFragment.TAG, "onPanelAnchored");
	}
}
