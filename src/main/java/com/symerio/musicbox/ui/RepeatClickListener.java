/*
 * A tap asks the owning control fragment to move to the next repeat mode.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class RepeatClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    RepeatClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.cycleRepeatMode();
    }
}
