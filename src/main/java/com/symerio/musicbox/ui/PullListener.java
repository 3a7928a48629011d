/*
 * Pull-to-refresh callbacks for SongListFragment. Each callback first stores the pulled view in
 * the fragment, because the handler and the loader use it afterwards. Pulling down posts message 1
 * to reset and reload. Pulling up loads the next page, unless noMoreData is set, in which case
 * message 0 ends the refresh.
 */
package com.symerio.musicbox.ui;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SongListFragment fragment;

	PullListener(SongListFragment songListFragment) {
		this.fragment = songListFragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		Log.d(SongListFragment.TAG, "onPullDownToRefresh");
		fragment.pullToRefreshView = view;
		fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
		Log.d(SongListFragment.TAG, "onPullUpToRefresh");
		fragment.pullToRefreshView = view;
		// noMoreData is set by the loader when a page comes back shorter than the page size.
		if (!fragment.noMoreData) {
			SongResLoadTask task = fragment.createLoader();
			task.execute();
		} else {
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
