/*
 * A tap asks the owning control fragment to toggle shuffle mode.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class ShuffleClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    ShuffleClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.toggleShuffle();
    }
}
