/*
 * A tap collapses the owner's sliding panel, and does nothing when no panel is set.
 */
package com.symerio.musicbox.ui;

import android.view.View;

final class ShowQueueClickListener implements View.OnClickListener {
    final PlayerControlFragment owner;

    ShowQueueClickListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.slidingPanel != null) {
            owner.slidingPanel.collapsePane();
        }
    }
}
