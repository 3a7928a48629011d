/*
 * Reacts to play-state and metadata broadcasts for the player bar. A metadata change posts an
 * empty message so the handler refreshes the action bar; every action then updates the play/pause
 * icon.
 */
package com.symerio.musicbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symerio.musicbox.ui.service.SessionManager;

final class PlayerFragmentReceiver extends BroadcastReceiver {
    final PlayerFragment owner;

    PlayerFragmentReceiver(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(PlayerFragment.TAG, String.format("onReceive, action = %s, MusicUtils.mService = %s",
                action, SessionManager.service));

        if (action.equals("com.symerio.musicbox.ui.metachanged")) {
            // The handler ignores the message's content, so an empty one is enough.
            owner.handler.sendMessage(owner.handler.obtainMessage());
        }

        owner.updatePlayPauseIcon();
    }
}
