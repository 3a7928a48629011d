/*
 * Saves a merged column list to the local store, and is meant to run on a background thread. Lists
 * whose users are null or empty are skipped.
 */
package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.UserInfoResponse;

final class CacheSongListTask implements Runnable {

    private final UserInfoResponse response;
    private final Context context;

    CacheSongListTask(UserInfoResponse defaultList, Context context) {
        this.response = defaultList;
        this.context = context;
    }

    @Override
    public final void run() {
        // An empty list never reaches the store, so it cannot overwrite a stored list.
        if (response.getUsers() != null && response.getUsers().size() > 0) {
            MusicDataStore.saveColumnList(context, response);
        }
    }
}
