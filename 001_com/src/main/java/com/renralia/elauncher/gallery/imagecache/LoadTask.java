/*
 * Executor job behind BitmapCache.loadAsync that loads one thumbnail into the shared cache,
 * keeping its key in the owner's pending list for the duration of the load.
 */
package com.renralia.elauncher.gallery.imagecache;

import com.syvaria.gallery.core.model.ThumbnailKey;

class LoadTask implements Runnable {

	final BitmapCache owner;
	final ThumbnailKey request;

	LoadTask(BitmapCache cache, ThumbnailKey request) {
		owner = cache;
		this.request = request;
	}

	@Override
	public void run() {
		final String key = request.getKey();
		// 加载过程中一直持有 pending 锁
		synchronized (owner.pending) {
			if (!owner.pending.contains(key)) {
				owner.pending.add(key);
				try {
					owner.loadBitmap(request);
				} finally {
					synchronized (owner.pending) {
						owner.pending.remove(key);
					}
				}
			}
		}
	}

}
