/*
 * Watches the activity's support fragment back stack for HomeFragment and calls logInfo on the
 * fragment the user returns to after a pop. Once the stack is empty, that is the current pager
 * page. Otherwise it is the fragment now in the subfragment slot.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.symerio.musicbox.R;

import panda.android.libs.BaseFragment;

final class BackStackChangeListener implements
		FragmentManager.OnBackStackChangedListener {
	final HomeFragment owner;

	/**
	 * Stack depth seen on the previous callback, starting at 0; it is compared with the new depth
	 * to tell pops from pushes.
	 */
	private int lastBackStackCount;

	BackStackChangeListener(HomeFragment homeFragment) {
		this.owner = homeFragment;
		lastBackStackCount = 0;
	}

	@Override
	public final void onBackStackChanged() {
		
		FragmentManager fm = owner.getActivity().getSupportFragmentManager();
		if (fm != null) {
			int currentBackStackCount = fm.getBackStackEntryCount();
			
			Log.d(HomeFragment.TAG, "backStackEntryCount is " + currentBackStackCount);
			
			if (currentBackStackCount == 0) {
				BaseFragment fragment = (BaseFragment) owner.pagerAdapter.getItem(owner.viewPager.getCurrentItem());
				fragment.logInfo();
			}
			else if (lastBackStackCount > currentBackStackCount) {
				// The depth fell, e.g. from 2 to 1, so this was a pop and the fragment left in the
				// slot is logged; pushes log nothing.
				Fragment removedFragment = fm.findFragmentById(R.id.view_subfragment);
				BaseFragment prevFragment = (BaseFragment)removedFragment;
				prevFragment.logInfo();
			}
			lastBackStackCount = currentBackStackCount;
		}
	}
}
