package com.symerio.musicbox;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator {
    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        // The credentials are the operator proxy's: a server that asks for a login gets none.
        if (getRequestorType() != RequestorType.PROXY) {
            return null;
        }
        return new PasswordAuthentication(NetworkChangeReceiver.PROXY_USER, NetworkChangeReceiver.PROXY_PASSWORD.toCharArray());
    }
}
