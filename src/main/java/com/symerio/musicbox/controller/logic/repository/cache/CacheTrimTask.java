package com.symerio.musicbox.controller.logic.repository.cache;

import java.util.concurrent.Callable;

/**
 * Trims the disk cache and rebuilds its journal when required.
 */
final class CacheTrimTask implements Callable<Void> {

	/**
	 * The lru disk cache.
	 */
	final DiskLruCache owner;

	/**
	 * Instantiates a new lru disk cache trim task.
	 * 
	 * @param diskLruCache
	 *            the lru disk cache
	 */
	CacheTrimTask(DiskLruCache diskLruCache) {
		this.owner = diskLruCache;
	}

	/** {@inheritDoc} */
	@Override
	public Void call() throws Exception {
		// Locking on the cache keeps trimming from running alongside other code synchronized on
		// the same DiskLruCache.
		synchronized (this.owner) {
			if (this.owner.journalWriter != null) {
				this.owner.trimToSize();
				if (this.owner.journalRebuildRequired()) {
					this.owner.rebuildJournal();
					this.owner.redundantOpCount = 0;
				}
			}
		}
		// The result carries nothing; null only marks completion.
		return null;
	}
}
