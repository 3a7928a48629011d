package com.symerio.musicbox.ui.service;

/**
 * Hands out the local streaming proxy, started on first use.
 */
final class StreamProxyProvider {
    private StreamProxyProvider() {
    }

    static StreamProxy obtain() {
        return HttpProxyServer.getInstance();
    }
}
