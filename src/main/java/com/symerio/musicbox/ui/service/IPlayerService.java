package com.symerio.musicbox.ui.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The player service as the UI holds it (SessionManager.service): ApolloService plus the short
 * names some screens call.
 */
public interface IPlayerService extends ApolloService {

    long position() throws RemoteException;

    long seek(long pos) throws RemoteException;

    void stopPlayback() throws RemoteException;

    abstract class Stub extends ApolloService.ApolloServiceStub implements IPlayerService {

        /**
         * The service runs in the app's own process (see the manifest), so the binder is the
         * service's own stub and ApolloServiceStub.asInterface hands it back as it is.
         */
        public static IPlayerService asInterface(IBinder binder) {
            ApolloService apolloService = ApolloService.ApolloServiceStub.asInterface(binder);
            if (apolloService instanceof IPlayerService) {
                return (IPlayerService) apolloService;
            }
            return null;
        }

        @Override
        public long position() throws RemoteException {
            return getPosition();
        }

        @Override
        public long seek(long pos) throws RemoteException {
            return seekTo(pos);
        }

        @Override
        public void stopPlayback() throws RemoteException {
            stop();
        }
    }
}
