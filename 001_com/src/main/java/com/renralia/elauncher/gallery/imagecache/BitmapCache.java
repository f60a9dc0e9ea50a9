/*
 * Front end to the shared com.syvaria.gallery.cache.BitmapCache for thumbnails. A ThumbnailKey
 * counts as missing when it is null, has an empty name, or names a file that is absent or empty;
 * missing keys yield null. loadBitmap returns the cached bitmap for the key or builds it by
 * decoding, rotating, scaling and, for square keys, rounding corners, then stores it; loadAsync
 * runs that on the app executor through LoadTask.
 */
package com.renralia.elauncher.gallery.imagecache;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.core.model.ThumbnailKey;
import com.syvaria.gallery.util.BitmapUtils;
import com.syvaria.gallery.util.MediaTypes;
import com.syvaria.gallery.util.VideoThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapCache {

	private static BitmapCache instance = null;

	private static final byte[] lock = new byte[0];

	public interface LoadCallback {

		void onLoaded(Bitmap bitmap);

		void onError();

	}

	private BitmapCache() {

	}

	public static BitmapCache getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new BitmapCache();
			}
		}
		return instance;
	}

	private boolean isMissing(ThumbnailKey key) {
		if (key != null && !TextUtils.isEmpty(key.name)) {
			File file = new File(key.name);
			if (file.exists() && file.length() > 0) {
				return false;
			}
		}
		return true;
	}

	public Bitmap getCachedBitmap(ThumbnailKey key) {
		if (isMissing(key)) {
			return null;
		}
		return com.syvaria.gallery.cache.BitmapCache.getInstance().get(key.getKey());
	}

	public Bitmap loadBitmap(ThumbnailKey key) {
		Bitmap bmp = null;
		if (!isMissing(key)) {
			String keyStr = key.getKey();
			Bitmap dstBmp = com.syvaria.gallery.cache.BitmapCache.getInstance().get(keyStr);

			// Cache miss: videos use a generated frame and no EXIF rotation; for other files,
			// media type 32 takes the first frame through getGifFirstFrame, otherwise the file is
			// decoded against key.size, and both read the EXIF rotation.
			if (dstBmp == null) {
				Rect sizeBounds = null;
				int rotation = 0;
				Bitmap srcBmp = null;

				if (MediaTypes.isVideo(key.name)) {
					srcBmp = VideoThumbnailUtils.createVideoThumbnail(key.name);
					if( srcBmp != null ) {
						sizeBounds = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
					}
				} else {
					int mediaType = MediaTypes.getMediaType(key.name);
					if (mediaType == 32) {
						srcBmp = BitmapUtils.getGifFirstFrame(key.name);
						sizeBounds = srcBmp!=null?new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight()):null;
					} else {
						srcBmp = BitmapUtils.decodeFileSafely(key.name, key.size);
						sizeBounds = BitmapUtils.getImageSize(key.name);
					}
					rotation = BitmapUtils.readExifRotation(key.name);
				}
				// A failed decode returns null and caches nothing.
				if (srcBmp == null) {
					return bmp;
				}

				if (rotation % 360 != 0) {
					srcBmp = BitmapUtils.rotateBitmap(srcBmp, rotation, false);
				}

				// The cache flag passed to thumbnail is forced true when the source exceeds
				// key.size on either side; for example, size 200 with a 400x300 source gives true
				// even if key.cached is false.
				boolean cache = key.cached;
				if(sizeBounds != null) {
					if (sizeBounds.width() > key.size || sizeBounds.height() > key.size) {
						cache = true;
					}
				}

				if (key.quality == 2) {
					dstBmp = BitmapUtils.thumbnail(srcBmp, key.size, true, cache);
				} else {
					dstBmp = BitmapUtils.thumbnail(srcBmp, key.size, false, cache);
				}
				if (dstBmp == null) {
					return bmp;
				}

				if (key.square) {
					dstBmp = BitmapUtils.roundCorners(dstBmp, 3.0F);
				}

				keyStr = key.getKey();

				if (null != dstBmp) {
					Log.i("jianyigallery", "load-bitmap-no cache-s:" + keyStr);
					// Stored under the key string with the key's cropped, enabled and orientation
					// values, so later lookups of the same key return this bitmap.
					com.syvaria.gallery.cache.BitmapCache.getInstance().put(keyStr, dstBmp, key.cropped, key.enabled,
							key.orientation);
					return dstBmp;
				}
			}
			bmp = dstBmp;
		}
		Log.i("jianyigallery", "loadbitmap-has cache-s:" + key.getKey());
		return bmp;
	}

	/**
	 * Keys of loads in progress, used by LoadTask and guarded by synchronizing on the list itself.
	 */
	final List pending = new ArrayList();

	public void loadAsync(ThumbnailKey key) {
		if (key == null) {
			return;
		}
		AppContext.getExecutor().execute(new LoadTask(this, key));
	}

	public Bitmap getExistingBitmap(ThumbnailKey key) {
		if (isMissing(key)) {
			return null;
		}
		return com.syvaria.gallery.cache.BitmapCache.getInstance().get(key.getKey());
	}

	public String parseHeadPath(String path) {
		// Returns an empty string for an empty path or when the file name does not split into six
		// underscore-separated parts. Example: /p/n_1_2_3_4_5.png drops "n_" and turns "_2" into
		// ".jpg", giving /p/1.jpg_3_4_5.png; both replaces act on every match in the whole path.
		String headPath="";
		if(!"".equals(path)){
			String[] pathArray=path.split("/");//分割字符串
			int pathLength=pathArray.length;
			String fileName=pathArray[pathLength-1];
			String[] arr = fileName.split("_");//根据下划线进行分割
			Log.i("jianyigallery", "path:"+path);
			Log.i("jianyigallery", "nickname_time.length:"+arr.length);
			if (arr.length == 6) {
				headPath=path.replace(arr[0] + "_", "").replace("_" + arr[2], ".jpg");
			}
			Log.i("jianyigallery", "headPath:"+headPath);
		}
		return headPath;
	}

}
