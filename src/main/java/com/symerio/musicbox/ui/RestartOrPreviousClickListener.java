/*
 * Within the first two seconds of a track a tap goes to the previous track; later it restarts the
 * current track from zero and resumes playing.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.view.View;

import com.symerio.musicbox.ui.service.SessionManager;

final class RestartOrPreviousClickListener implements View.OnClickListener {
    final PlayerFragment owner;

    RestartOrPreviousClickListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (SessionManager.service != null) {
            try {
                // Compared on the same millisecond scale that seek uses: 1999 goes back a track,
                // and 2000 restarts.
                if (SessionManager.service.position() < 2000) {
                    SessionManager.service.previous();
                } else {
                    SessionManager.service.seek(0);
                    SessionManager.service.play();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
