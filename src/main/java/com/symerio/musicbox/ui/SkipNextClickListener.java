/*
 * Tells the shared service to play the next track on each tap; with a null service reference the
 * tap is ignored, and a remote failure is only logged.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.view.View;

import com.symerio.musicbox.ui.service.SessionManager;

final class SkipNextClickListener implements View.OnClickListener {
    final PlayerFragment owner;

    SkipNextClickListener(PlayerFragment owner) {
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
