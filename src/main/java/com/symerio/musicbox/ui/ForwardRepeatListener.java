/*
 * Passes each repeat tick of a held button to the owner's forward scan, with the repeat count and
 * held time.
 */
package com.symerio.musicbox.ui;

final class ForwardRepeatListener implements RepeatingImageButton.RepeatListener {
    final PlayerControlFragment owner;

    ForwardRepeatListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRepeat(long howlong, int repcnt) {
        owner.scanForward(repcnt, howlong);
    }
}
