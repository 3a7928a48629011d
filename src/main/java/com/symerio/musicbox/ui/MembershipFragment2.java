/*
 * Member page with two tabs in a ViewPager with a tab indicator. The initial tab comes from
 * pagerType and is selected in a post after onStart. The page fragments live in the activity's
 * fragment manager, so onDestroyView removes them by hand.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symerio.musicbox.R;
import com.viewpagerindicator.TabPageIndicator;

public final class MembershipFragment2 extends TitledFragment {
	/**
	 * Picks which tab is shown first: normal maps to page 0, senior to page 1.
	 */
	public static enum MemberType {
		PAGER_NORMAL, PAGER_SENIOR;
	}
	public static Fragment newInstance() {
		return withTitle("会员功能", new MembershipFragment2());
	}

	/**
	 * Same as newInstance, but with the tab that should open first.
	 */
	public static Fragment newInstanceOf(MemberType pagerType) {
		MembershipFragment2 frag = new MembershipFragment2();
		frag.pagerType = pagerType;
		return withTitle("会员功能", frag);
	}

	@Override
	public int getLayoutId() {
		return R.layout.membership_fragment2;
	}

	@Override
	public CharSequence[] getTexts() {
		return null;
	}

	@Override
	public int[] getTextIds() {
		return null;
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	private ViewPager viewPager;
	public static final int TAB_NORMAL = 1;
	public static final int TAB_SENIOR = 2;
	 /**
	  * The length of this array sets the page count and the size of the pages array; with two
	  * titles there are two pages.
	  */
	 public static final String[] TAB_TITLES = {"普通会员","高级会员"};
	 private MemberType pagerType = MemberType.PAGER_NORMAL;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		setupPager(v);
		return v;
	}

	/**
	 * viewPager is assigned before the adapter is built, because the adapter's constructor passes
	 * it to MembershipFragment.
	 */
	private void setupPager(View v ){
		viewPager = (ViewPager) v.findViewById(R.id.membership_pager2);
		MemberPagerAdapter adapter = new MemberPagerAdapter(getFragmentManager());
		viewPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.membership_pager_tab2);
		indicator.setViewPager(viewPager);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// support-v4 r7 has no child fragment manager: the pages go to the activity's, which is
		// still running this start, so the tab is chosen once it is done.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				selectTab();
			}
		});
	}

	private void selectTab() {
		switch (pagerType) {
		case PAGER_NORMAL:
			viewPager.setCurrentItem(0);
			break;
		case PAGER_SENIOR:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * The pages live in the activity's fragment manager, so they leave with this page's view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The pages array is read back from the adapter, so the same instances that were added are
		// removed.
		for (Fragment page : ((MemberPagerAdapter) viewPager.getAdapter()).pages) {
			transaction.remove(page);
		}
		// The state-loss variant lets the removal go through even after the activity has saved its
		// state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	final class MemberPagerAdapter extends FragmentPagerAdapter {
		Fragment[] pages = null;

		public MemberPagerAdapter(FragmentManager fm) {
			super(fm);
			// Slots 0 and 1 are fixed. The loop starts at 2, so with two titles it runs zero
			// times; a third title would get a MemberSubFragment.
			pages = new Fragment[TAB_TITLES.length];
			pages[0] = MembershipFragment.newInstance(viewPager);
			pages[1] = new VipFragment();
			for (int index = 2, N = TAB_TITLES.length; index < N; index++) {
				pages[index] = MemberSubFragment.newInstance(TAB_TITLES[index]);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the titles array. toUpperCase leaves Chinese text
			// unchanged.
			return TAB_TITLES[position % TAB_TITLES.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}
	}

}
