/*
 * Writes one fetched page of the board list to the local store, and is meant to run on a
 * background thread. Offset 0 starts a fresh copy, and later offsets add to it.
 */
package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.ShareListResponse;

final class CacheHomeTask implements Runnable {

    private final Integer start;
    private final Context context;
    private final ShareListResponse response;

    CacheHomeTask(Integer start, Context context, ShareListResponse pagedResult) {
        this.start = start;
        this.context = context;
        this.response = pagedResult;
    }

    @Override
    public final void run() {
        // Comparing with 0 unboxes start, so a null start throws here.
        if (start == 0) {
            MusicDataStore.clearBoards(context);//首页的数据缓存，清除现有拷贝
        }

        MusicDataStore.saveBoardList(context, response);
    }
}
