/*
 * Stores a bitmap result as PNG bytes in the icon column of the rows whose iconResource equals
 * url, going through CONTENT_URI_NOTIFY. A result that is null or not a Bitmap leaves the table
 * untouched, and timestamp and success play no part.
 */
package com.renralia.appdownload.virtual;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;

import com.renralia.appdownload.provider.AppDownloadContract;

import java.io.ByteArrayOutputStream;

class IconWriter implements VirtualDownloadManager.ResultCallback {
	final VirtualCellManager owner;

	IconWriter(VirtualCellManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(long timestamp, String url, Object result, boolean success) {

		if ((result != null) && ((result instanceof Bitmap))) {
			Bitmap icon = (Bitmap) result;
			ContentValues dbResult = new ContentValues();
			ContentResolver contentResolver = owner.context.getContentResolver();
			if (icon != null) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the bytes are the whole
				// encoded image.
				icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				dbResult.put("icon", byteArrayOutputStream.toByteArray());
			}
			String[] param = { url };
			contentResolver.update(AppDownloadContract.VirtualAppColumns.CONTENT_URI_NOTIFY, dbResult,
					"iconResource=?", param);
		}
	}
}
