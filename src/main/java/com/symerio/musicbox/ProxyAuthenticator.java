package com.symerio.musicbox;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator {
    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(NetworkChangeReceiver.PROXY_USER, NetworkChangeReceiver.PROXY_PASSWORD.toCharArray());
    }
}
