/*
 * Writes one fetched page of the color ring playlist to the local store, and is meant to run on a
 * background thread. Offset 0 clears the stored ring boxes first, and later offsets add to them.
 */
package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.PlaylistResponse;

final class CacheRecordTask implements Runnable {

    private final Integer start;
    private final Context context;
    private final PlaylistResponse response;

    CacheRecordTask(Integer start, Context context, PlaylistResponse pagedResult) {
        this.start = start;
        this.context = context;
        this.response = pagedResult;
    }

    @Override
    public final void run() {
        // Comparing with 0 unboxes start, so a null start throws here.
        if (start == 0) {
            MusicDataStore.clearRingBoxes(context);//首页的数据缓存，清除现有拷贝
        }

        MusicDataStore.saveColorRingColumn(context, response);
    }
}
