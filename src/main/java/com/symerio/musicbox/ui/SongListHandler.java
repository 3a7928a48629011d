/*
 * Handles the end-of-list message: it shows a toast, ends the refresh spinner, turns off
 * pull-to-refresh and scrolls near the end of the list.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import panda.android.libs.AppUtils;

final class SongListHandler extends Handler {
    final SongListFragment5 owner;

    SongListHandler(SongListFragment5 owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SongListFragment5.MSG_NO_MORE_DATA:
                AppUtils.showToast(owner.getActivity(), "所有数据都已完成");
                owner.pullToRefreshView.onRefreshComplete();
                owner.pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                // Scroll back a few rows before the end of the list
                owner.pullToRefreshView.getRefreshableView().setSelection(owner.songs.size() - 1 - 4);
                break;
        }
    }
}
