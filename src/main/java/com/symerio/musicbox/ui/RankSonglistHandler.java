/*
 * Runs on each refresh tick: it redraws the owner's rows, then advances the scroll offset.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

final class RankSonglistHandler extends Handler {

    final RankSonglistView owner;

    RankSonglistHandler(RankSonglistView owner) {

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);
        this.owner.refreshRows();
        this.owner.offset++;
        // Wraps once the offset passes the list size: with 5 songs, offset 5 becomes 6, then 1.
        if (owner.offset > this.owner.songs.size()) {
            this.owner.offset = this.owner.offset - this.owner.songs.size();
        }

    }
}
