// Stand-in for the image loader's (obfuscated Universal-Image-Loader, com.b.a.*) display options.
package com.b.a.b;

public final class c_2 {
	final boolean resetViewBeforeLoading;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	c_2(a builder) {
		this.resetViewBeforeLoading = builder.resetViewBeforeLoading;
		this.cacheInMemory = builder.cacheInMemory;
		this.cacheOnDisc = builder.cacheOnDisc;
	}

	public static class a {
		boolean resetViewBeforeLoading;
		boolean cacheInMemory;
		boolean cacheOnDisc;

		public a() {
		}

		/** Clears the view's old image before the load starts. */
		public a a() {
			resetViewBeforeLoading = true;
			return this;
		}

		/** Accepted switch; the stand-in does not act on it. */
		public a b() {
			return this;
		}

		/** Accepted switch; the stand-in does not act on it. */
		public a c() {
			return this;
		}

		/** Keeps loaded images in memory. */
		public a d() {
			cacheInMemory = true;
			return this;
		}

		/** Keeps downloaded images on disc. */
		public a e() {
			cacheOnDisc = true;
			return this;
		}

		public c_2 g() {
			return new c_2(this);
		}
	}
}
