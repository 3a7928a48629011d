/*
 * Passes each repeat tick of a held button to the owner's backward scan, with the repeat count and
 * held time.
 */
package com.symerio.musicbox.ui;

final class RewindRepeatListener implements RepeatingImageButton.RepeatListener {
    final PlayerControlFragment owner;

    RewindRepeatListener(PlayerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRepeat(long howlong, int repcnt) {
        owner.scanBackward(repcnt, howlong);
    }
}
