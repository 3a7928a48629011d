/*
 * Handles the owner's progress and track-change messages.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

final class PlaybackHandler extends Handler {
    final PlayerControlFragment owner;

    PlaybackHandler(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case PlayerControlFragment.MSG_PROGRESS:
                // The value updateProgress returns is passed straight to scheduleProgressUpdate,
                // which plans the next progress message.
                long next = owner.updateProgress();
                owner.scheduleProgressUpdate(next);
                break;

            case PlayerControlFragment.MSG_TRACK_CHANGED:
                owner.updateTrackInfo();
                break;
        }
    }
}
