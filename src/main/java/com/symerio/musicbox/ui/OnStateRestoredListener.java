package com.symerio.musicbox.ui;

import android.os.Bundle;

public interface OnStateRestoredListener {
    /**
     * Called with the bundle that held the saved state.
     */
    void onStateRestored(Bundle savedInstanceState);
}
