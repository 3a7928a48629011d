/*
 * Wraps a ServiceConnection so that SessionManager's static service references follow the bound
 * player service.
 */
package com.symerio.musicbox.ui.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionWrapper implements ServiceConnection {
    private final ServiceConnection delegate;

    public ServiceConnectionWrapper(ServiceConnection serviceConnection) {
        this.delegate = serviceConnection;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Both fields get the same IPlayerService proxy before the delegate runs, so the delegate
        // can already use them.
        SessionManager.service = IPlayerService.Stub.asInterface(iBinder);
        SessionManager.playerService = SessionManager.service;
        if (this.delegate != null) {
            this.delegate.onServiceConnected(componentName, iBinder);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The delegate is told first, while the fields still hold the proxy, and the fields are
        // cleared afterwards. A null delegate is allowed.
        if (this.delegate != null) {
            this.delegate.onServiceDisconnected(componentName);
        }
        SessionManager.service = null;
        SessionManager.playerService = null;
    }
}
