/*
 * Moves the shared service to the previous track on each tap; a null service reference makes the
 * tap a no-op, and a remote failure is only logged.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.view.View;

import com.symerio.musicbox.ui.service.SessionManager;

final class PreviousTrackClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    PreviousTrackClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (SessionManager.service != null) {
            try {
                SessionManager.service.previous();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
