package com.symerio.musicbox.ui;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.controller.common.prefs.PrefsHelper;
import com.symerio.musicbox.controller.util.ToastUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalDb;

public class MainApplication extends Application {
	private final static String TAG = MainApplication.class.getSimpleName();
	private static final String DB_VERSION_KEY = "DB_VER";

	/**
	 * Installs whose stored DB_VER is below this value have their local database dropped at
	 * startup.
	 */
	private static final int DB_VERSION = 2;

	@Override public void onCreate() {
		super.onCreate();

		Context context = getApplicationContext();

		 c_2 defaultOptions = new c_2.a()
		 .d().e().g();

		e_2 config = new e_2.a(context)
				.a().b()
                .a(new com.b.a.a.a.b.c()).a(com.b.a.b.a.g.LIFO)
                .a(new ImageDownloader(context))
				.a(defaultOptions).c();
		d_2.a().a(config);
		ToastUtil.setApplication(this);
		// The static instance is set here, so getInstance() returns null until onCreate has run.
		setInstance(this);
		
		// PrefsHelper must be initialised before the version is read below.
		PrefsHelper.init(this);
		int dbVer = PrefsHelper.getInt(DB_VERSION_KEY);
		if (dbVer < DB_VERSION) {
			Log.d(TAG, "dbVer = " + dbVer);
			FinalDb finalDb = FinalDb.create(this);
			finalDb.dropDb();
			PrefsHelper.updateValue(DB_VERSION_KEY, DB_VERSION);
		}
	}

	@SuppressWarnings("unused")
	private static void initImageLoader(Context context) {
		c_2 defaultOptions = new c_2.a()
				.d().e().g();

		e_2 config = new e_2.a(context)
				.a().b()
				.a(new com.b.a.a.a.b.c()).a(com.b.a.b.a.g.LIFO)
				.a(new ImageDownloader(context))
				.a(defaultOptions).c();
		d_2.a().a(config);
	}

	public final static class ImageDownloader extends com.b.a.b.d.a {
		public ImageDownloader(Context context) {
			super(context);
		}

		/**
		 * Opens the connection through the network receiver and applies the
		 * connect and read timeouts.
		 */
		@Override protected final HttpURLConnection b(String url) throws IOException {
			// Escapes characters outside the allowed set, while the listed reserved characters and
			// '%' pass unchanged, so existing escapes are not escaped twice. Example: a space
			// becomes %20, but an existing %20 stays %20.
			final String safeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

			URL imageUrl = new URL(safeUrl);
			// The connection is opened through NetworkChangeReceiver, not directly from the URL.
			final HttpURLConnection urlConn = NetworkChangeReceiver.openProxiedConnection(imageUrl);
			urlConn.setConnectTimeout(h);
			urlConn.setReadTimeout(i);

			return urlConn;
		}
	}

	private static MainApplication instance = null;

	/**
	 * 獲取當前應用的實例
	 */
	public static MainApplication getInstance() {
		return instance;
	}

	private static void setInstance(MainApplication application) {
		instance = application;
	}
}
