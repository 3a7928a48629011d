/*
 * Mutable holder for one ContextWrapper, kept in a public field callers may replace.
 */
package com.symerio.musicbox.ui.service;

import android.content.ContextWrapper;

public final class ContextHolder {
    public ContextWrapper context;

    public ContextHolder(ContextWrapper contextWrapper) {
        this.context = contextWrapper;
    }
}
