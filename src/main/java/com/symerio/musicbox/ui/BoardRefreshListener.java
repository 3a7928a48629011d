/*
 * Pull-to-refresh handler for the board list: it stores the pulled view on the fragment, where
 * BoardListTask later completes the refresh, and starts loading the next page of boards from
 * startIndex.
 */
package com.symerio.musicbox.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class BoardRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MongoliaBoardFragment owner;

	BoardRefreshListener(MongoliaBoardFragment mongoliaBoardFragment) {
		this.owner = mongoliaBoardFragment;
	}

	//下拉刷新
	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.refreshView = refreshView;
		owner.new BoardListTask().execute();
	}
}
