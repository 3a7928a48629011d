// Stand-in for the image loader's (obfuscated Universal-Image-Loader, com.b.a.*) configuration.
package com.b.a.b;

import android.content.Context;

import com.b.a.b.a.g;

public final class e_2 {
	final Context context;
	final com.b.a.a.a.b.c fileNameGenerator;
	final g order;
	final com.b.a.b.d.a downloader;
	final c_2 defaultOptions;

	e_2(a builder) {
		this.context = builder.context;
		this.fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new com.b.a.a.a.b.c();
		this.order = builder.order != null ? builder.order : g.FIFO;
		this.downloader = builder.downloader != null ? builder.downloader : new com.b.a.b.d.a(builder.context);
		this.defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : new c_2.a().g();
	}

	public static class a {
		final Context context;
		com.b.a.a.a.b.c fileNameGenerator;
		g order;
		com.b.a.b.d.a downloader;
		c_2 defaultOptions;

		public a(Context context) {
			this.context = context.getApplicationContext();
		}

		/** Accepted switch; the stand-in does not act on it. */
		public a a() {
			return this;
		}

		/** Accepted switch; the stand-in does not act on it. */
		public a b() {
			return this;
		}

		public a a(com.b.a.a.a.b.c generator) {
			this.fileNameGenerator = generator;
			return this;
		}

		public a a(g order) {
			this.order = order;
			return this;
		}

		public a a(com.b.a.b.d.a downloader) {
			this.downloader = downloader;
			return this;
		}

		public a a(c_2 options) {
			this.defaultOptions = options;
			return this;
		}

		public e_2 c() {
			return new e_2(this);
		}
	}
}
