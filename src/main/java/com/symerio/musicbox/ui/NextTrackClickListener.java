/*
 * Tells the shared service to move to the next track on each tap; when the service reference is
 * null the tap does nothing, and a remote failure is only logged.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.view.View;

import com.symerio.musicbox.ui.service.SessionManager;

final class NextTrackClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    NextTrackClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (SessionManager.service != null) {
            try {
                SessionManager.service.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
