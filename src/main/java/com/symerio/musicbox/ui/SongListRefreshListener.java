/*
 * On each pull, stores the refresh view on the owner so later steps can end the spinner. It then
 * starts a fresh load task unless every page is in, in which case it posts the no-more-data
 * message.
 */
package com.symerio.musicbox.ui;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SongListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SongListFragment5 owner;

    SongListRefreshListener(SongListFragment5 owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(SongListFragment5.TAG, "onRefresh");
        owner.pullToRefreshView = refreshView;
        if (!owner.allLoaded) {
            SongResLoadTask task = owner.createLoader();
            task.execute();
        } else {
            owner.handler.sendEmptyMessage(SongListFragment5.MSG_NO_MORE_DATA);
        }
    }
}
