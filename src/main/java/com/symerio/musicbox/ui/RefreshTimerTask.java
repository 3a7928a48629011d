/*
 * Timer-thread tick that posts empty message 0 to the owner's handler, so the row refresh runs on
 * that handler's thread.
 */
package com.symerio.musicbox.ui;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

   final RankSonglistView owner;

    RefreshTimerTask(RankSonglistView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.handler.sendEmptyMessage(0);
    }
}
