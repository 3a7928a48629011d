/*
 * Process-wide setup at app start. It configures the shared image loader with memory and disk
 * caching, MD5-named cache files, last-in-first-out loading, and a downloader that opens
 * connections through the network receiver. It then stores itself as the static instance and sets
 * up the toast and preference helpers. Finally it drops the local database once when the stored
 * schema number is lower than the current one.
 */
package com.symerio.musicbox.ui;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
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
	 * Raising this makes each install whose stored number is lower drop its database on the next
	 * start. The new number is saved right after the drop.
	 */
	private static final int DB_VERSION = 2;

	@Override public void onCreate() {
		super.onCreate();

		Context context = getApplicationContext();

		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		 .cacheInMemory(true).cacheOnDisk(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new ImageDownloader(context))
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
		ToastUtil.setApplication(this);
		setInstance(this);
		
		PrefsHelper.init(this);
		int dbVer = PrefsHelper.getInt(DB_VERSION_KEY);
		// Example: a stored value of 1 is below 2, so the database is dropped and 2 is written.
		// Later starts skip this block.
		if (dbVer < DB_VERSION) {
			Log.d(TAG, "dbVer = " + dbVer);
			FinalDb finalDb = FinalDb.create(this);
			finalDb.dropDb();
			PrefsHelper.updateValue(DB_VERSION_KEY, DB_VERSION);
		}
	}

	@SuppressWarnings("unused")
	private static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new ImageDownloader(context))
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	public final static class ImageDownloader extends BaseImageDownloader {
		public ImageDownloader(Context context) {
			super(context);
		}

		/**
		 * Opens the connection through the network receiver and applies the
		 * connect and read timeouts.
		 */
		@Override protected final HttpURLConnection createConnection(String url, Object extra) throws IOException {
			// Percent-encodes every character outside the listed set. URL delimiters and existing
			// %XX sequences are kept, so a URL with spaces or non-ASCII text becomes acceptable to
			// URL.
			final String safeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

			URL imageUrl = new URL(safeUrl);
			final HttpURLConnection urlConn = NetworkChangeReceiver.openProxiedConnection(imageUrl);
			// connectTimeout and readTimeout are fields inherited from BaseImageDownloader.
			urlConn.setConnectTimeout(connectTimeout);
			urlConn.setReadTimeout(readTimeout);

			return urlConn;
		}
	}

	private static MainApplication instance = null;

	/**
	 * 獲取當前應用的實例
	 */
	public static MainApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	private static void setInstance(MainApplication application) {
		instance = application;
	}
}
