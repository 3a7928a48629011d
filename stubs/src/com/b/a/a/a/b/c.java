// Stand-in for the image loader's (obfuscated Universal-Image-Loader, com.b.a.*) disc-cache file-name
// generator: names a cached image file by the MD5 of its URL.
package com.b.a.a.a.b;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c {

	public c() {
	}

	/** File name for the image at this URL. */
	public String a(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			return new BigInteger(1, digest).toString(36);
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(url.hashCode());
		}
	}
}
