/*
 * Turns seek-bar movement into service seeks, throttled to one every 250 ms. It shares drag state
 * with the owner through lastSeekOffset, isSeeking and positionMs. A touch start resets the
 * throttle and marks a drag; a touch end sends the exact final position and clears both the drag
 * flag and the pending position.
 */
package com.symerio.musicbox.ui;

import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.symerio.musicbox.ui.service.SessionManager;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerControlFragment owner;

    SeekBarListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        owner.lastSeekOffset = 0L;
        owner.isSeeking = true;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (fromuser && SessionManager.service != null) {
            long now = SystemClock.elapsedRealtime();
            // Setting lastSeekOffset to 0 at touch start lets the first move through at once.
            if (now - owner.lastSeekOffset > 250L) {
                owner.lastSeekOffset = now;
                // Progress is read as thousandths of the duration: durationMs 240000 and progress
                // 500 give 120000.
                owner.positionMs = owner.durationMs * progress / 1000L;
                try {
                    SessionManager.service.seek(owner.positionMs);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Without an active drag, refresh the shown time right away.
                if (!owner.isSeeking) {
                    owner.updateProgress();
                    owner.positionMs = -1L;
                }
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // The last move may have fallen inside the 250 ms window, so the final position is sent.
        if (SessionManager.service != null) {
            try {
                SessionManager.service.seek(owner.durationMs * bar.getProgress() / 1000L);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        owner.positionMs = -1L;
        owner.isSeeking = false;
    }
}
