package com.symerio.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.symerio.musicbox.NetworkChangeReceiver.NetworkType;
import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.logic.api.ApiRequests;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.server.MusicServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Authenticator;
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

import org.apache.http.auth.AuthScope;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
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
	/**
	 * The application context, on which receivers are registered and broadcasts sent.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		MusicServer.ensureStarted();
	}

	@Test
	public void networkTypeFollowsTheConnectivityBroadcast() throws Exception {
		AppHost.start(); // MainActivity registers the receiver
		// Each pair is an APN broadcast with Wi-Fi disconnected, together with the name of the
		// NetworkType expected for it.
		String[][] cases = {{"uninet", "UNI_NET"}, {"3gnet", "UNI_NET"}, {"uniwap", "UNI_WAP"}, {"3GWAP", "UNI_WAP"}, {"cmnet", "OTHER"}};
		for (String[] c : cases) {
			broadcast(false, c[0]);
			// The APN is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], NetworkType.valueOf(c[1]), currentNetwork());
		}
		broadcast(true, "3gnet");
		// Connected Wi-Fi takes precedence over the mobile APN.
		assertEquals(NetworkType.WIFI, currentNetwork());
		// a device without Wi-Fi has no Wi-Fi network info
		broadcast(null, "3gnet");
		assertEquals(NetworkType.UNI_NET, currentNetwork());
	}

	@Test
	public void requestTypesPostWhatPrepareFillsAndParseEachItem() {
		// A ListRequest posts the fields prepare puts into the JSON body to getUrl, and turns each
		// element of the array under getArrayKey into an item through parseItem.
		ApiRequests.ListRequest<String> boards = new ApiRequests.ListRequest<String>() {
			public String getUrl() {
				return ApiUrls.MONGOLIA_BOARD_URL;
			}

			public void prepare(JSONObject jparam) throws JSONException {
				jparam.put("startIndex", 1).put("count", 1);
			}

			public String getArrayKey() {
				return "mongoliaBoardList";
			}

			public String parseItem(JSONObject jitem) {
				return jitem.optString("boardName");
			}
		};
		assertEquals(Arrays.asList("蒙古排行 12月第2期"), boards.execute());

		// ResponseRequest also keeps the response code and returns it with the items in a Result.
		ApiRequests.ListRequest.ResponseRequest<String> songs = new ApiRequests.ListRequest.ResponseRequest<String>() {
			public String getUrl() {
				return ApiUrls.GRASSLAND_RES_URL;
			}

			public void prepare(JSONObject jparam) throws JSONException {
				jparam.put("columnNo", "grassland_hot").put("count", 2);
			}

			public String getArrayKey() {
				return "songList";
			}

			public String parseItem(JSONObject jitem) {
				return jitem.optString("songNo");
			}
		};
		ApiRequests.ListRequest.Result<String> result = songs.execute();
		assertEquals(0, result.code.intValue());
		assertEquals(Arrays.asList("g001", "g002"), result.items);

		ApiRequests.SimpleRequest sendCode = new ApiRequests.SimpleRequest() {
			public String getUrl() {
				return ApiUrls.SEND_CODE_URL;
			}

			public void prepare(JSONObject jparam) throws JSONException {
				jparam.put("userTelno", "13000000001");
			}
		};
		// A SimpleRequest returns only the response code, where 0 means success.
		assertEquals(0, sendCode.execute().intValue());
	}

	@Test
	public void freeDataModeSendsRequestsThroughTheOperatorProxy() throws Exception {
		final List<String> proxied = Collections.synchronizedList(new ArrayList<String>());
		HttpServer proxy = startProxy(proxied);
		// This test does not start the activity, so the receiver is registered directly.
		context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			broadcast(false, "3gnet");
			// only the host-name proxy (UNI_NET) may be used: the other types name the fixed IP
			assertEquals(NetworkType.UNI_NET, currentNetwork());
			NetworkChangeReceiver.setFreeNet(true);

			ShareListResponse boards = MusicApi.getBoardList(0, 10);
			// The proxy records the absolute URL of each request, which only a request sent
			// through a proxy carries, so proxied proves that both calls went through it.
			assertEquals(2, boards.getShares().size());
			HttpURLConnection picture = NetworkChangeReceiver.openProxiedConnection(new URL("http://logic.musicapp.example/pic/g001.png"));
			assertEquals(200, picture.getResponseCode());
			// the proxy's login goes to the proxy alone, never to a server that asks for one
			assertNull(Authenticator.requestPasswordAuthentication("logic.musicapp.example", null, 80, "http", "",
					"basic", new URL("http://logic.musicapp.example/api"), Authenticator.RequestorType.SERVER));
			DefaultHttpClient client = new DefaultHttpClient();
			// applyProxy must set credentials scoped to the proxy's host and port only, so the
			// server's AuthScope gets none.
			NetworkChangeReceiver.applyProxy("test", client);
			assertNull(client.getCredentialsProvider().getCredentials(new AuthScope("logic.musicapp.example", 80)));
			assertNotNull(client.getCredentialsProvider().getCredentials(new AuthScope("wap-proxy.example", 8080)));
			assertEquals(Arrays.asList("http://logic.musicapp.example/api/getmongoliaboard.do",
					"http://logic.musicapp.example/pic/g001.png"), proxied);

			// On Wi-Fi requests go direct: the call still succeeds, but the proxy records nothing
			// new, so the list stays at 2.
			broadcast(true, "3gnet");
			assertEquals(0, MusicApi.getBoardList(0, 10).getCode().intValue());
			assertEquals(2, proxied.size());
		} finally {
			NetworkChangeReceiver.setFreeNet(false);
			proxy.stop(0);
		}
	}

	/** wifi null: no Wi-Fi network info at all. */
	private void broadcast(Boolean wifi, String apn) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null wifi puts no Wi-Fi info in the shadow; otherwise Wi-Fi is connected or
		// disconnected according to wifi.
		NetworkInfo wifiInfo = wifi == null ? null : ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		// The mobile network is always connected, with the APN as its extra info.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(mobile).setExtraInfo(apn);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast before the caller reads the type.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkType currentNetwork() throws Exception {
		// getCurrentNetwork is private and static, so it is invoked reflectively with a null
		// receiver.
		Method getter = NetworkChangeReceiver.class.getDeclaredMethod("getCurrentNetwork");
		getter.setAccessible(true);
		return (NetworkType) getter.invoke(null);
	}

	/**
	 * The operator proxy on wap-proxy.example:8080: asks for the proxy credentials (407) and
	 * forwards authorised requests to the server, noting each URL.
	 */
	private static HttpServer startProxy(final List<String> proxied) throws Exception {
		// The expected header is Basic followed by the base64 of user:password from the receiver's
		// constants, compared as a whole string, so any other scheme or encoding gets 407.
		final String credentials = "Basic " + Base64.getEncoder().encodeToString((NetworkChangeReceiver.PROXY_USER
				+ ":" + NetworkChangeReceiver.PROXY_PASSWORD).getBytes(StandardCharsets.UTF_8));
		// HttpServer.create fails with a bind error if port 8080 is already taken.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		proxy.createContext("/", exchange -> {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"wap\"");
				// A length of -1 sends no body; the Proxy-Authenticate header asks the client to
				// retry with credentials.
				exchange.sendResponseHeaders(407, -1);
				exchange.close();
				return;
			}
			String url = exchange.getRequestURI().toString();
			proxied.add(url);
			// NO_PROXY keeps the forwarded request from being routed into a proxy again.
			HttpURLConnection target = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
			target.setRequestMethod(exchange.getRequestMethod());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null) {
				target.setRequestProperty("Content-Type", type);
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			// The body is written only when one arrived, since opening the output stream turns a
			// GET into a POST.
			if (body.length > 0) {
				target.setDoOutput(true);
				try (OutputStream out = target.getOutputStream()) {
					out.write(body);
				}
			}
			// getInputStream throws on an error status, so only successful replies are relayed
			// with their status and length.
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
