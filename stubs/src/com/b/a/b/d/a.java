// Stand-in for the image loader's (obfuscated Universal-Image-Loader, com.b.a.*) base downloader:
// opens an HTTP connection for an image URL; subclasses may open it their own way through b(url).
package com.b.a.b.d;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {
	/** Connect timeout in ms. */
	protected int h = 5000;
	/** Read timeout in ms. */
	protected int i = 20000;

	public a(Context context) {
	}

	/** Opens the connection for the image URL. */
	protected HttpURLConnection b(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(h);
		conn.setReadTimeout(i);
		return conn;
	}

	/** The image's bytes; the caller closes the stream. */
	public InputStream a(String url) throws IOException {
		HttpURLConnection conn = b(url);
		if (conn.getResponseCode() >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn.getInputStream();
	}
}
