/*
 * Carries one bitmap write onto an executor thread: run hands the stored hashed name, bitmap and
 * quality to the owning cache's saveToDisk.
 */
package com.syvaria.gallery.cache;

import android.graphics.Bitmap;

class CacheSaveTask implements Runnable {
	final BitmapCache owner;
	final String path;
	final Bitmap bitmap;
	final int quality;
	
	CacheSaveTask(BitmapCache owner, String path, Bitmap bitmap, int quality){
		this.owner = owner;
		this.path = path;
		this.bitmap = bitmap;
		this.quality = quality;
	}
	
	@Override
	public void run() {
		owner.saveToDisk(path, bitmap, quality);
	}

}
