/*
 * Singleton loader that turns thumbnail keys into bitmaps through BitmapCache. It takes the newest
 * queued request first and runs loads on the app executor.
 */
package com.syvaria.gallery.album;

import android.graphics.Bitmap;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.core.model.ThumbnailKey;
import com.renralia.elauncher.gallery.imagecache.BitmapCache;

public class ImageTask extends AsyncLoader<ThumbnailKey, Bitmap> {

	private static ImageTask instance;
	
	private ImageTask() {
		super(AsyncLoader.Priority.LIFO, AppContext.getExecutor());
	}
	
	/**
	 * Creating the instance also starts its worker thread, through the AsyncLoader constructor.
	 */
	public static ImageTask startWorker() {
		synchronized(ImageTask.class) {
			if (instance == null) {
				instance = new ImageTask();
			}
			return instance;
		}
	}

	@Override
	protected Bitmap loadItem(ThumbnailKey param) {
		return BitmapCache.getInstance().loadBitmap(param);
	}
}
