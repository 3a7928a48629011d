/*
 * Repeats a button's action: each run dispatches one repeat, then reschedules itself after the
 * button's repeat interval for as long as the button stays pressed.
 */
package com.symerio.musicbox.ui;

final class RepeatActionRunnable implements Runnable {
    final RepeatingImageButton button;

    RepeatActionRunnable(RepeatingImageButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.dispatchRepeat(false);
        if (this.button.isPressed())
            this.button.postDelayed(this, this.button.repeatInterval);
    }
}
