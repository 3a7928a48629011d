/*
 * Holds one compile-time flag, false here, so debug output stays off.
 */
package com.symerio.musicbox.ui;

public final class AppConfig {
    public static final boolean DEBUG_ENABLED = false;
}
