/*
 * Works out whether the device is on Wi-Fi, on one of two groups of mobile APNs, or on something
 * else, and when the free-traffic flag is on, sends HTTP requests through an authenticated HTTP
 * proxy chosen from that result. onReceive handles connectivity broadcasts and stores the result
 * in the static currentNetwork, which all instances and static helpers share. applyProxy (Apache
 * HttpClient) and openProxiedConnection (HttpURLConnection) both read freeNet and currentNetwork,
 * take the host from getProxyHost and the port from getProxyPort, and use no proxy when the host
 * is empty.
 */
package com.symerio.musicbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.symerio.musicbox.controller.util.StringUtils;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    public static final String PROXY_USER = "YOUR_PROXY_USER"; //用户名
    public static final String PROXY_PASSWORD = "YOUR_PROXY_PASSWORD"; //密码
    public static final String GZ_PROXY_HOST = "wap-proxy.example";
    public static final String BACKUP_PROXY_IP = "10.123.254.46";

    /**
     * Starts as OTHER, so before any broadcast arrives, getProxyHost already returns
     * BACKUP_PROXY_IP.
     */
    private static NetworkType currentNetwork = NetworkType.OTHER;
    /**
     * Only setFreeNet changes it; while it is false, applyProxy returns early and
     * openProxiedConnection opens a direct connection.
     */
    private static boolean freeNet = false;

    public static enum NetworkType {
        WIFI, UNI_NET, UNI_WAP, OTHER
    }

    private String mApn;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Log.d(TAG, "mApn1 = " + mApn);
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            mApn = info != null ? info.getExtraInfo() : null;
            Log.d(TAG, "mApn2 = " + mApn);
            // An empty string replaces null so that isUninetWork and isUniwap can call
            // equalsIgnoreCase without a null check; an empty APN matches neither and yields
            // OTHER.
            if (mApn == null) {
                mApn = "";
            }
            // Wi-Fi is checked first, so with Wi-Fi connected and APN 3gwap the type is WIFI;
            // getProxyHost then returns an empty string and no proxy is applied.
            if (isWifiConnected(context)) {
                currentNetwork = NetworkType.WIFI;
            } else if (isUninetWork(mApn)) {
                currentNetwork = NetworkType.UNI_NET;
            } else if (isUniwap(mApn)) {
                currentNetwork = NetworkType.UNI_WAP;
            } else {
                currentNetwork = NetworkType.OTHER;
            }
        }
    }

    private static NetworkType getCurrentNetwork() {
        return currentNetwork;
    }

    private static void setCurrentNetwork(NetworkType currentNetwork) {
        NetworkChangeReceiver.currentNetwork = currentNetwork;
    }

    /**
     * The match ignores case, so UNINET or 3GNet also give true; isUniwap below works the same way
     * for its two names.
     */
    private boolean isUninetWork(String apn) {
        boolean isuninet = false;
        if (apn.equalsIgnoreCase("uninet") || apn.equalsIgnoreCase("3gnet")) {
            isuninet = true;
        }
        return isuninet;
    }

    private boolean isUniwap(String apn) {
        boolean isuniwap = false;
        if (apn.equalsIgnoreCase("uniwap") || apn.equalsIgnoreCase("3gwap")) {
            isuniwap = true;
        }
        return isuniwap;
    }

    /**
     * UNI_NET maps to GZ_PROXY_HOST, while UNI_WAP and OTHER map to BACKUP_PROXY_IP; WIFI falls to
     * the default branch and keeps the empty string, which both callers treat as no proxy.
     */
    private static String getProxyHost() {
        String host = "";
        switch (currentNetwork) {
            case UNI_NET:
                host = GZ_PROXY_HOST;
                break;
            case UNI_WAP:
                host = BACKUP_PROXY_IP;
                break;
            case OTHER:
                host = BACKUP_PROXY_IP;
                break;
            default:
                break;
        }
        return host;
    }

    /**
     * The same fixed port goes into the proxy address and into the AuthScope in applyProxy, so the
     * credential scope matches the proxy route.
     */
    private static int getProxyPort() {
        return 8080;
    }

    private static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = false;
        if (info != null && info.isConnected()) {
            Log.d(TAG, "wifi on");
            isConnected = true;
        } else {
            Log.d(TAG, "wifi off");
        }
        return isConnected;
    }

    // 免流量模式下为 HttpClient 设置代理及认证信息
    public static void applyProxy(String query, HttpClient httpClient) {
        logProxyMode(query);

        if (!freeNet) {
            return;
        }

        String proxyIP = getProxyHost();
        if (StringUtils.isEmpty(proxyIP))
            return;

        Log.d(TAG, query + " proxy by " + proxyIP);
        HttpHost proxy;

        // Only a DefaultHttpClient gets credentials, scoped to the proxy host and port; any other
        // HttpClient still gets the proxy route below but no login.
        if (httpClient instanceof DefaultHttpClient) {
            UsernamePasswordCredentials upc = new UsernamePasswordCredentials(PROXY_USER, PROXY_PASSWORD);
            CredentialsProvider cp = ((DefaultHttpClient) httpClient).getCredentialsProvider();
            cp.setCredentials(new AuthScope(proxyIP, getProxyPort()), upc);
        }

        proxy = new HttpHost(proxyIP, getProxyPort());
        // The route is stored in the client's parameters, so it also applies to later requests on
        // that client; a later call with freeNet off returns early and leaves it in place.
        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }

    public static HttpURLConnection openProxiedConnection(URL url) throws IOException {
        logProxyMode(url.toString());

        String ip = getProxyHost();
        HttpURLConnection ret;
        if (freeNet && !StringUtils.isEmpty(ip)) {
            Log.d(TAG, url + " proxy by " + ip);
            // setDefault is process-wide, so ProxyAuthenticator then answers authentication
            // requests for every URL connection, though it gives credentials only when a proxy
            // asks.
            Authenticator.setDefault(new ProxyAuthenticator());
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, getProxyPort()));
            ret = (HttpURLConnection) url.openConnection(proxy);
        } else {
            ret = (HttpURLConnection) url.openConnection();
        }

        return ret;
    }

    private static void logProxyMode(String query) {
        if (freeNet) {
            switch (currentNetwork) {
                case WIFI:
                    Log.d(TAG, query + " proxy wifi");
                    break;
                case UNI_NET:
                    Log.d(TAG, query + " proxy net");
                    break;
                case UNI_WAP:
                    Log.d(TAG, query + " proxy wap");
                    break;
                default:
                    Log.d(TAG, query + " proxy other");
                    break;
            }
        } else {
            Log.d(TAG, query + " normal");
        }
    }

    public static boolean isFreeNet() {
        return freeNet;
    }

    /**
     * Both proxy helpers read the flag on each call, so the change affects the next request;
     * clients that already have a proxy route keep it.
     */
    public static void setFreeNet(boolean newValue) {
        Log.d(TAG, "setFreeNet " + newValue);
        freeNet = newValue;
    }
}
