/*
 * Abstract local stream proxy; getProxy returns whatever StreamProxyProvider.obtain supplies.
 */
package com.symerio.musicbox.ui.service;

public abstract class StreamProxy {
    public abstract String getProxyUrl(String path);

    public abstract void stop();

    static StreamProxy getProxy() {
        return StreamProxyProvider.obtain();
    }
}
