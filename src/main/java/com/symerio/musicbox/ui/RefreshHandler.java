/*
 * Handles the two messages that SongListFragment's pull listener sends. Message 0 shows a toast
 * that all data is loaded, ends the refresh, limits pulling to the start, and scrolls near the end
 * of the list. Message 1 clears the songs, resets offset and noMoreData, starts a new loader and
 * re-enables pulling in both directions.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import panda.android.libs.AppUtils;

final class RefreshHandler extends Handler {

	final SongListFragment fragment;

	RefreshHandler(SongListFragment songListFragment) {
		this.fragment = songListFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			AppUtils.showToast(fragment.getActivity(), "所有数据都已完成");
			fragment.pullToRefreshView.onRefreshComplete();
			fragment.pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// The selection is five rows before the last song; with 30 songs it selects position
			// 25.
			fragment.pullToRefreshView.getRefreshableView().setSelection(fragment.songs.size() - 1 - 4);
			break;
		case 1:
			fragment.offset = 0;
			fragment.songs.clear();
			fragment.noMoreData = false;
			SongResLoadTask task = fragment.createLoader();
			task.execute();
			// BOTH undoes the PULL_FROM_START set for message 0, so pull-up paging works again
			// after a reset.
			fragment.pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		default:
			break;
		}
	}
}
