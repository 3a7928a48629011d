package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

/**
 * Stores one fetched column page. On page 0 the column's rows are deleted first, keyed by
 * columnNo, so info must not be null then.
 */
final class CachePageTask implements Runnable {

    private final Integer start;
    private final Context context;
    private final UserInfo info;
    private final SongResponse response;

    CachePageTask(Integer start, Context context, UserInfo info, SongResponse columnRes) {
        this.start = start;
        this.context = context;
        this.info = info;
        this.response = columnRes;
    }

    @Override
    public final void run() {
        if (start == 0) {//首页的数据缓存，清除现有拷贝
            MusicDataStore.deleteColumnRes(context, info.getColumnNo());
        }

        MusicDataStore.saveColumnRes(context, response);
    }
}
