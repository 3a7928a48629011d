package com.symerio.musicbox.ui;

import android.content.Context;
import android.view.View;

import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;

import java.util.List;

/**
 * 负责加载网络音频 listview
 */
public final class SongListLoader extends SongResLoadTask {

    private String type;

    public SongListLoader(Context context, View targetView, String songType) {
        super(context, targetView, songType);
        type = songType;

    }

    /**
     * songType is sent as the columnNo in the request. A null response returns null rather
     * than an empty list.
     */
    @Override
    public final List<SongRes> loadSongs() {

        UserInfo userInfo = new UserInfo();
        userInfo.setColumnNo(this.type);
        SongResponse response = SongRepository.loadPersonSongs(context, userInfo);
        List<SongRes> songs = null;
        if (response != null) {
            songs = response.getSongs();
        }

        return songs;
    }
}
