/*
 * Builds the home screen: a splash view hidden after a delay, a tabbed ViewPager with one fragment
 * per tab, and a sliding-up panel holding a mini player and a player control. onCreateView sets up
 * the splash, the panel and the pager in that order. onActivityCreated adds the two player
 * fragments on a fresh start and registers the back-stack listener, which onDestroy removes. When
 * the splash timer fires, HomeHandler hides the splash and calls checkReminder. Listener classes
 * in the package read this fragment's package-visible fields.
 */
package com.symerio.musicbox.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.common.prefs.PrefsHelper;
import com.symerio.musicbox.ui.service.SessionManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.TabPageIndicator;

import panda.android.libs.FragmentUtils;

public class HomeFragment extends Fragment {

	protected static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Found in onResume, so it stays null until then; PanelSlideListener checks it for null before
	 * changing it.
	 */
	View miniPlayerContainer;
	private View panelContainer;
	private SlidingUpPanelLayout slidingPanel;

	View splashView;
	private static final long HIDE_DELAY_MS = 3000;
	static final int MSG_HIDE_SPLASH = 0;
	/**
	 * The title count sets the number of pager pages, and each index matches the fragment
	 * HomePagerAdapter puts at that position.
	 */
	public static final String[] TAB_TITLES = { "发现", "原创", "我", "搜索" };
	ViewPager viewPager;
	FragmentPagerAdapter pagerAdapter;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment; it
	 * receives MSG_HIDE_SPLASH.
	 */
	private Handler handler = new HomeHandler(this);

	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. The product fits in an int, so the int arithmetic
	 * does not overflow before it is widened to long.
	 */
	private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
	private static final String LAST_REMINDER_KEY = "LAST_REMINDER_TIME";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_home, container, false);
		initSplash(view);
		initPanel(view);
		initPager(view);
		return view;
	}

	private void initPager(View view) {
		this.pagerAdapter = new HomePagerAdapter(getActivity()
				.getSupportFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(this.pagerAdapter);
		// With four tabs, this keeps every tab page alive off screen, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(4);
		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}

	private void initPanel(View view) {
		slidingPanel = (SlidingUpPanelLayout) view
				.findViewById(R.id.slidingPanel);
		slidingPanel.setPanelSlideListener(new PanelSlideListener(this));
	}

	private void initSplash(View view) {
		splashView = view.findViewById(R.id.view_splash);
		splashView.setOnClickListener(new EmptyClickListener(this));
		// After 3000 ms HomeHandler hides the splash; onDestroy removes the message if the
		// fragment is destroyed first.
		handler.sendEmptyMessageDelayed(MSG_HIDE_SPLASH, HIDE_DELAY_MS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only on a fresh start. After recreation the fragment manager restores the players.
		if (savedInstanceState == null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.view_miniplayer, new PlayerFragment());
			transaction.commit();

			FragmentManager fm2 = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction2 = fm2.beginTransaction();
			PlayerControlFragment fragment = new PlayerControlFragment();
			// The control fragment receives the sliding panel found in onCreateView, which has
			// already run by this point.
			fragment.setSlidingPanel(slidingPanel);
			transaction2.add(R.id.view_panelplayer, fragment);
			transaction2.commit();
		}

		final FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// Registered on every call, including after recreation; onDestroy unregisters this same
		// listener instance.
		fragmentManager
				.addOnBackStackChangedListener(this.backStackListener);
	}

	FragmentManager.OnBackStackChangedListener backStackListener = new BackStackChangeListener(
			this);

	/**
	 * Shows the upgrade dialog only when SessionManager allows an upgrade and the network is not a
	 * free one, and at most once a week. For example, if the last prompt was 3 days ago, the
	 * interval is below ONE_WEEK_MILLIS and only a log line is written. The time is stored before
	 * the dialog appears, so declining the dialog still starts a new week.
	 */
	void checkReminder() {
		if (SessionManager.canUpgrade() && !NetworkChangeReceiver.isFreeNet()) {
			long lastTime = PrefsHelper.getLong(LAST_REMINDER_KEY);
			long timeInterval = System.currentTimeMillis() - lastTime;
			if (timeInterval < ONE_WEEK_MILLIS) {
				Log.d(TAG, "timeInterval = " + timeInterval);
			} else {
				PrefsHelper.putLong(LAST_REMINDER_KEY,
						System.currentTimeMillis());
				ConfirmDialog confirmDialog = new ConfirmDialog(
						getActivity(), "提示",
						"现在开通高级会员，可以免流量试听下载哦！", "现在开通", "流量够用",
						new SeniorPagerCallback(this));
				confirmDialog.show();
			}
		}
	}

	private void addPlayerFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.view_miniplayer, new PlayerFragment());
		transaction.commit();
	}

	private void addPanelFragment() {
		FragmentManager fm2 = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction2 = fm2.beginTransaction();
		PlayerControlFragment fragment = new PlayerControlFragment();
		fragment.setSlidingPanel(slidingPanel);
		transaction2.add(R.id.view_panelplayer, fragment);
		transaction2.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		View dragView = getActivity().findViewById(R.id.dragView);
		Log.d(TAG, "dragView = " + dragView);
		// These views are looked up in the whole activity rather than in the fragment's view;
		// miniPlayerContainer stays null until the first resume.
		slidingPanel.setDragView(dragView);
		miniPlayerContainer = getActivity().findViewById(
				R.id.view_miniplayer);
		panelContainer = getActivity().findViewById(R.id.view_panelplayer);
	}

	@SuppressLint("NewApi")
	private void shiftContent(float translateY) {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}

		ViewGroup parentContainer = (ViewGroup) getActivity().findViewById(
				android.R.id.content).getParent();

		int childCount = parentContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = parentContainer.getChildAt(i);
			int id = childView.getId();
			if (id != android.R.id.content) {
				if (translateY <= -actionBarHeight) {
					childView.setVisibility(View.GONE);
				} else {
					childView.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= 11) {
						childView.setTranslationY(translateY);
					} else {
						AnimatorProxy.wrap(childView).setTranslationY(translateY);
					}
				}
			}
		}
	}

	/**
	 * Adds the fragment into the subfragment slot, whose top fragment BackStackChangeListener logs
	 * after a pop.
	 */
	public static void showInTopSlot(FragmentActivity activity,
			Fragment fragment) {
		FragmentUtils.addFragment(fragment, activity,
				R.id.view_subfragment);
	}

	/**
	 * Adds the fragment into the root view container instead of the subfragment slot.
	 */
	public static void showInBottomSlot(FragmentActivity activity,
			Fragment fragment) {
		FragmentUtils.addFragment(fragment, activity,
				R.id.view_root);
	}

	/**
	 * Serves fixed fragment instances built once in the constructor, so getItem returns the same
	 * object for a given position each time.
	 */
	final class HomePagerAdapter extends FragmentPagerAdapter {

		Fragment[] fragments = null;

		@Override
		public final Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the title array; with four titles, position 5
			// maps to title 1.
			return HomeFragment.TAB_TITLES[position
					% HomeFragment.TAB_TITLES.length];
		}

		@Override
		public final int getCount() {
			return HomeFragment.TAB_TITLES.length;
		}

		public HomePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fragments = new Fragment[HomeFragment.TAB_TITLES.length];
			this.fragments[0] = GrasslandFragment.newInstance();
			this.fragments[1] = SongListFragment.newInstance();
			this.fragments[2] = PersonalFragment.newInstance();
			this.fragments[3] = SearchFragment.newInstance();
			for (int i = 4; i < HomeFragment.TAB_TITLES.length; i++) {
				this.fragments[i] = MemberSubFragment
						.newInstance(HomeFragment.TAB_TITLES[i]);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removing the pending splash message stops HomeHandler from touching splashView after the
		// fragment is destroyed.
		this.handler.removeMessages(MSG_HIDE_SPLASH);
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
		super.onDestroy();
	}
}
