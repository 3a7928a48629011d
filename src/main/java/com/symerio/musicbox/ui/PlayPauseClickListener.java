/*
 * Hands a tap to the owning player fragment's playback toggle, which also redraws the icon.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    final PlayerFragment owner;

    PlayPauseClickListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.togglePlayback();
    }
}
