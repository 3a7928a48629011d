/*
 * Stores the buffering percentage the MediaPlayer reports into the owning PlayerEngine's
 * bufferingPercent field, overwriting the previous value on each callback.
 */
package com.symerio.musicbox.ui.service;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final PlayerService.PlayerEngine owner;

    BufferingUpdateListener(PlayerService.PlayerEngine engine) {
        this.owner = engine;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        this.owner.bufferingPercent = percent;
    }
}
