// Stand-in for the image loader (obfuscated Universal-Image-Loader, com.b.a.*): loads an image from its
// URL through the configured downloader off the main thread and shows it in an ImageView, with a memory
// and a disc cache as the display options ask.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.b.a.b.a.g;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class d_2 {
	private static final String TAG = "ImageLoader";
	private static volatile d_2 instance;

	private e_2 config;
	private ThreadPoolExecutor executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URI each view waits for; a view reused for another URI drops the older result. */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private d_2() {
	}

	public static d_2 a() {
		if (instance == null) {
			synchronized (d_2.class) {
				if (instance == null) {
					instance = new d_2();
				}
			}
		}
		return instance;
	}

	/** Sets the configuration; later calls keep the first one. */
	public synchronized void a(e_2 configuration) {
		if (config != null) {
			return;
		}
		config = configuration;
		BlockingQueue<Runnable> queue = configuration.order == g.LIFO ? new LifoQueue() : new LinkedBlockingDeque<Runnable>();
		executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, queue);
		executor.allowCoreThreadTimeOut(true);
	}

	public void a(String uri, ImageView imageView) {
		a(uri, imageView, null);
	}

	public void a(final String uri, final ImageView imageView, c_2 displayOptions) {
		if (config == null) {
			throw new IllegalStateException("image loader used before its configuration was set");
		}
		final c_2 options = displayOptions != null ? displayOptions : config.defaultOptions;
		if (uri == null || uri.length() == 0) {
			wanted.remove(imageView);
			imageView.setImageDrawable(null);
			return;
		}
		wanted.put(imageView, uri);
		Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (options.resetViewBeforeLoading) {
			imageView.setImageDrawable(null);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, options);
				if (bitmap == null) {
					return;
				}
				if (options.cacheInMemory) {
					memoryCache.put(uri, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(wanted.get(imageView))) {
							wanted.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri, c_2 options) {
		try {
			byte[] data = null;
			File file = null;
			if (options.cacheOnDisc) {
				File dir = new File(config.context.getCacheDir(), "images");
				file = new File(dir, config.fileNameGenerator.a(uri));
				if (file.isFile()) {
					data = readAll(new FileInputStream(file));
				}
			}
			if (data == null) {
				data = readAll(config.downloader.a(uri));
				if (file != null) {
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + uri + ": " + e);
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Queue that hands out the newest waiting load first. */
	private static final class LifoQueue extends LinkedBlockingDeque<Runnable> {
		@Override
		public boolean offer(Runnable r) {
			return offerFirst(r);
		}
	}
}
