package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.symerio.musicbox.NetworkChangeReceiver.NetworkType;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.server.MusicServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network layer: the network type from the connectivity broadcast and free-data mode through
 * the operator proxy (wap-proxy.example:8080, pointed at this machine by stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		MusicServer.ensureStarted();
	}

	@Test
	public void networkTypeFollowsTheConnectivityBroadcast() throws Exception {
		AppHost.start(); // MainActivity registers the receiver
		String[][] cases = {{"uninet", "UNI_NET"}, {"3gnet", "UNI_NET"}, {"uniwap", "UNI_WAP"}, {"3GWAP", "UNI_WAP"}, {"cmnet", "OTHER"}};
		for (String[] c : cases) {
			broadcast(false, c[0]);
			assertEquals(c[0], NetworkType.valueOf(c[1]), currentNetwork());
		}
		broadcast(true, "3gnet");
		assertEquals(NetworkType.WIFI, currentNetwork());
	}

	@Test
	public void freeDataModeSendsRequestsThroughTheOperatorProxy() throws Exception {
		final List<String> proxied = Collections.synchronizedList(new ArrayList<String>());
		HttpServer proxy = startProxy(proxied);
		context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			broadcast(false, "3gnet");
			// only the host-name proxy (UNI_NET) may be used: the other types name the fixed IP
			assertEquals(NetworkType.UNI_NET, currentNetwork());
			NetworkChangeReceiver.setFreeNet(true);

			ShareListResponse boards = MusicApi.getBoardList(0, 10);
			assertEquals(2, boards.getShares().size());
			HttpURLConnection picture = NetworkChangeReceiver.openProxiedConnection(new URL("http://logic.musicapp.example/pic/g001.png"));
			assertEquals(200, picture.getResponseCode());
			assertEquals(Arrays.asList("http://logic.musicapp.example/api/getmongoliaboard.do",
					"http://logic.musicapp.example/pic/g001.png"), proxied);

			broadcast(true, "3gnet");
			assertEquals(0, MusicApi.getBoardList(0, 10).getCode().intValue());
			assertEquals(2, proxied.size());
		} finally {
			NetworkChangeReceiver.setFreeNet(false);
			proxy.stop(0);
		}
	}

	private void broadcast(boolean wifi, String apn) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(mobile).setExtraInfo(apn);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkType currentNetwork() throws Exception {
		Method getter = NetworkChangeReceiver.class.getDeclaredMethod("getCurrentNetwork");
		getter.setAccessible(true);
		return (NetworkType) getter.invoke(null);
	}

	/**
	 * The operator proxy on wap-proxy.example:8080: asks for the proxy credentials (407) and
	 * forwards authorised requests to the server, noting each URL.
	 */
	private static HttpServer startProxy(final List<String> proxied) throws Exception {
		final String credentials = "Basic " + Base64.getEncoder().encodeToString((NetworkChangeReceiver.PROXY_USER
				+ ":" + NetworkChangeReceiver.PROXY_PASSWORD).getBytes(StandardCharsets.UTF_8));
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		proxy.createContext("/", exchange -> {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"wap\"");
				exchange.sendResponseHeaders(407, -1);
				exchange.close();
				return;
			}
			String url = exchange.getRequestURI().toString();
			proxied.add(url);
			HttpURLConnection target = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
			target.setRequestMethod(exchange.getRequestMethod());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null) {
				target.setRequestProperty("Content-Type", type);
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (body.length > 0) {
				target.setDoOutput(true);
				try (OutputStream out = target.getOutputStream()) {
					out.write(body);
				}
			}
			byte[] reply = target.getInputStream().readAllBytes();
			exchange.sendResponseHeaders(target.getResponseCode(), reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		proxy.start();
		return proxy;
	}
}
