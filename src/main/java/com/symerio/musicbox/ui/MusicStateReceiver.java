/*
 * Refreshes the player controls when a playback broadcast arrives. A metadata-change action also
 * posts a track-changed message to the owner's progress handler, so the track info is updated from
 * that handler. Every received action then refreshes the play, shuffle and repeat icons.
 */
package com.symerio.musicbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symerio.musicbox.ui.service.SessionManager;

final class MusicStateReceiver extends BroadcastReceiver {
    final PlayerControlFragment owner;

    MusicStateReceiver(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(PlayerControlFragment.TAG, String.format("onReceive, action = %s, MusicUtils.mService = %s",
                action, SessionManager.service));

        if (action.equals("com.symerio.musicbox.ui.metachanged")) {
            owner.progressHandler.sendMessage(owner.progressHandler.obtainMessage(PlayerControlFragment.MSG_TRACK_CHANGED));
        }

        // Runs for every registered action, not only metadata changes.
        owner.updatePlayIcon();
        owner.updateShuffleIcon();
        owner.updateRepeatIcon();
    }
}
