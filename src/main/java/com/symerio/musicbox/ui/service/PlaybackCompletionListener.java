/*
 * Handles the end of playback for a PlayerEngine. Only TrackPlayer instances are handled, and each
 * one gets busy cleared. Only the engine's current, non-stopped player is released and replaced by
 * a new TrackPlayer, followed by MSG_TRACK_ENDED on the engine's handler.
 */
package com.symerio.musicbox.ui.service;

import android.media.MediaPlayer;
import android.util.Log;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayerService.PlayerEngine owner;

    PlaybackCompletionListener(PlayerService.PlayerEngine engine) {
        this.owner = engine;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(PlayerService.TAG, "onCompletion");
        if (mediaPlayer instanceof PlayerService.TrackPlayer) {
            PlayerService.TrackPlayer trackPlayer = (PlayerService.TrackPlayer) mediaPlayer;
            Log.d(PlayerService.TAG, String.format("%s 访问结束", trackPlayer.dataSource));
            trackPlayer.busy = false;
            if (trackPlayer == this.owner.currentPlayer) {
                // replace the finished player with a fresh one and report the track end
                if (!trackPlayer.stopped) {
                    this.owner.releaseCurrentPlayer();
                    // The swap happens before the message is sent, so whatever handles it sees the
                    // fresh player in currentPlayer.
                    this.owner.currentPlayer = this.owner.playerService.new TrackPlayer();
                    this.owner.handler.sendEmptyMessage(PlayerService.MSG_TRACK_ENDED);
                }
                return;
            }
            Log.d(PlayerService.TAG, "onCompletion 2");
        }
    }
}
