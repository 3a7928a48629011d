/*
 * Refreshes the owner's bottom action bar on any message, and skips that until the bar has been
 * created.
 */
package com.symerio.musicbox.ui;

import android.os.Handler;
import android.os.Message;

final class PlayerFragmentHandler extends Handler{
    final PlayerFragment owner;

    PlayerFragmentHandler(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.actionBar != null) {
            owner.actionBar.refresh(owner.getActivity());
        }
    }
}
