package com.symerio.musicbox.ui;

final class RepeatActionRunnable implements Runnable {
    final RepeatingImageButton button;

    RepeatActionRunnable(RepeatingImageButton paramRepeatingImageButton) {
        this.button = paramRepeatingImageButton;
    }

    @Override
    public final void run() {
        RepeatingImageButton.access$1200(this.button);
        if (this.button.isPressed())
            this.button.postDelayed(this, this.button.repeatInterval);
    }
}
