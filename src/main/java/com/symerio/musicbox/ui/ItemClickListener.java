/*
 * Click handler fixed to one row index: a click starts playback of the owner's current song list
 * at that index through SessionManager.playSongAt.
 */
package com.symerio.musicbox.ui;

import android.view.View;

import com.symerio.musicbox.ui.service.SessionManager;

final class ItemClickListener implements View.OnClickListener {

   final RankSonglistView owner;
   private final int index;

    ItemClickListener(RankSonglistView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        SessionManager.playSongAt(owner.songs, this.index);
    }

}
