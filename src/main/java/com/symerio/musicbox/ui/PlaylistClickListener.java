/*
 * A tap toggles play and pause through the owning control fragment.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class PlaylistClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    PlaylistClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.togglePlayPause();
    }
}
