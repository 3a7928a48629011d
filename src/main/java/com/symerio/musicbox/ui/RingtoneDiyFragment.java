/*
 * DIY ringtone list page: a song list fragment filtered by the DIY query key. Its footer has a
 * customize label that opens the ringtone-making form in the top slot.
 */
package com.symerio.musicbox.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.symerio.musicbox.ui.R;

/**
 * 经典DIY片段，供用户自己制作自己想要的彩铃。
 */
public class RingtoneDiyFragment extends SongListFragment5 {
	public final static String TAG = RingtoneDiyFragment.class.getSimpleName();

	public static Fragment newInstance() {
		RingtoneDiyFragment fragment = new RingtoneDiyFragment();
		fragment.setQueryKey("colorring_jingdiandiy");
		return withArguments("经典DIY", false, fragment);
	}

	@Override public final int getLayoutId() {
		return R.layout.listfooter_diy;
	}

	@Override public final int[] getClickableIds() {
		return new int[] { R.id.back2_button, R.id.label_diy_customize };
	}

	@Override public final void onFragmentResume() {
		super.onFragmentResume();
		// A new loader is created and run on every resume, so returning from the form shows fresh
		// results.
		createLoader().execute();
	}
	
	@Override public void onClick(View v) {
		Fragment onStage;
		switch (v.getId()) {
		case R.id.label_diy_customize:
			onStage = MakeRingtoneFragment.newInstance();
			HomeFragment.showInTopSlot(getActivity(), onStage);
			break;
		default:
			super.onClick(v);
		}
	}
}
