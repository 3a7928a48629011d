package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongRes;

/**
 * Adds one to the stored song's myPraiseNum and praiseNum, then saves it to "original_song". The song
 * must still be stored, because it is used without a null check.
 */
final class LikeSongTask implements Runnable {
    private final Context context;
    private final String songNo;

    LikeSongTask(Context context, String songNo) {
        this.context = context;
        this.songNo = songNo;
    }

    @Override
    public final void run() {
        SongRes song = MusicDataStore.loadOriginalSong(context, songNo);
        song.setMyPraiseNum(song.getMyPraiseNum() + 1);
        song.setPraiseNum(song.getPraiseNum() + 1);
        MusicDataStore.saveSongToColumn(context, "original_song", song);
    }
}
