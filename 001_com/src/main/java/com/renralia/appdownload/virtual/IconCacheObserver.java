/*
 * Handles a downloaded icon bitmap. When a bitmap arrived and sameUrl holds, it writes the bitmap
 * to disk through cacheIconToDisk and records url, path and the current time in IMAGE_URI. A null
 * bitmap with sameUrl false instead clears url's cache rows and asks resolveImage to fetch it
 * again, without calling back.
 */
package com.renralia.appdownload.virtual;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.Observable;
import java.util.Observer;

class IconCacheObserver implements Observer {
	final VirtualDownloadManager owner;
	final String url;
	final String originalUrl;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;

	IconCacheObserver(VirtualDownloadManager owner, String originalUrl,
			String url, long requestId, VirtualDownloadManager.ResultCallback resultCallback) {
		this.owner = owner;
		this.originalUrl = originalUrl;
		this.url = url;
		this.requestId = requestId;
		this.callback = resultCallback;
	}

	@Override
	public void update(Observable observable, Object data) {
		Bitmap bitmap = (Bitmap) data;
		boolean sameUrl = this.originalUrl == this.url;
		boolean parsed = (bitmap != null) && (sameUrl);
		if (parsed) {
			String path = this.owner.cacheIconToDisk(url, bitmap);
			// A null path skips the database row, but the callback below still reports success.
			if (path != null) {
				ContentValues values = new ContentValues();
				values.put("url", this.url);
				values.put("path", path);
				values.put("time",
						Long.valueOf(System.currentTimeMillis()));
				try {
					this.owner.context.getContentResolver().insert(
							VirtualDownloadManager.IMAGE_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (bitmap == null && !sameUrl) {
			try {
				ContentResolver resolver = this.owner.context
						.getContentResolver();
				resolver.delete(VirtualDownloadManager.IMAGE_URI,
						"url=?", new String[] { url });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// resolve again...
			owner.resolveImage(requestId, url, this.callback);
			return;
		}
		// Reached after caching, or when the bitmap is null with sameUrl true or present with
		// sameUrl false; success is true only in the first case.
		if (callback != null) {
			callback.onResult(requestId, url, bitmap, parsed);
		}
	}
}
