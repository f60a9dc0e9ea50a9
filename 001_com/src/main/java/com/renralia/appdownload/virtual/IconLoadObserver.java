/*
 * Reports a loaded icon bitmap to the callback, always with success false. A null bitmap first
 * removes url's rows from IMAGE_URI so that cache entry is gone, and delete failures are only
 * printed.
 */
package com.renralia.appdownload.virtual;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.util.Observable;
import java.util.Observer;

class IconLoadObserver implements Observer {
	final VirtualDownloadManager owner;
	final String url;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;

	IconLoadObserver(VirtualDownloadManager owner, String url,
			VirtualDownloadManager.ResultCallback callback, long requestId) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void update(Observable observable, Object data) {
		Bitmap bitmap = (Bitmap) data;
		try {
			if (bitmap == null) {
				ContentResolver resolver = this.owner.context
						.getContentResolver();
				resolver.delete(VirtualDownloadManager.IMAGE_URI,
						"url=?", new String[] { url });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (callback != null)
			callback.onResult(requestId, url, bitmap, false);
	}
}
