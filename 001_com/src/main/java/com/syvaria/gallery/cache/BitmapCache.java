package com.syvaria.gallery.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.util.BitmapUtils;
import com.syvaria.gallery.util.FileUtils2;
import com.syvaria.gallery.util.Md5Util;
import com.syvaria.gallery.util.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide bitmap cache: soft references in memory, with a disk copy under the thumbnail
 * directory named by the MD5 hex of the key.
 */
public class BitmapCache {
	private static final byte[] LOCK = new byte[0];
	/**
	 * Soft values may be cleared by the GC while their keys stay, so a key can be present with no
	 * bitmap.
	 */
	private Map<String, SoftReference<Bitmap>> memoryCache;
	
	
	private static BitmapCache instance;
	private BitmapCache(){
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}
	
	public static BitmapCache getInstance(){
		synchronized (LOCK) {
			if(null == instance){
				instance = new BitmapCache();
			}
		}
		return instance;
	}
	
	private void cacheInMemory(String path, Bitmap bitmap) {
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			put(path, bitmap, false, true, 100);
		}
	}
	
	final void saveToDisk(String path, Bitmap bitmap, int quality) {
		String filePath = getFilePath(path);
		if (filePath != null && bitmap != null) {
			// Quality outside 1..100 becomes 100: 0 or 150 gives 100, 80 stays 80.
			quality = quality <= 0 || quality > 100 ? 100 : quality;
			BitmapUtils.saveBitmap(bitmap, filePath, BitmapUtils.FORMAT_JPEG, quality);
		}
	}
	
	/**
	 * The path passed in is already the MD5 file name, not the original key.
	 */
	private String getFilePath(String path) {
		String filePath = null;
		String thumbnailDir = StorageUtils.getThumbnailDir();
		if (!TextUtils.isEmpty(path) && thumbnailDir != null) {
			filePath = thumbnailDir + File.separator + path;
		}
		return filePath;
	}
	
	private Bitmap loadFromDisk(String path) {
		Bitmap bitmap = null;
		String filePath = getFilePath(path);
		if (filePath != null) {
			bitmap = BitmapUtils.decodeFile(filePath);
		}
		return bitmap;
	}
	
	/**
	 * Store Bitmap into the cache
	 * 
	 * 
	 * @param path
	 *            Cache key
	 * @param bitmap
	 *            Bitmap to store
	 * @param disk
	 *            Write bitmap to the disk
	 * @param memory
	 *            Write bitmap to the memory
	 * @param quality
	 *            Compression quality used when writing to the disk
	 */
	public void put(String path, Bitmap bitmap, boolean disk, boolean memory,
			int quality) {
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			if (memory) {
				// Only a SoftReference is held, so under memory pressure this entry can empty and
				// get() then reads the disk copy.
				memoryCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
			if (disk) {
				// Hashing turns any key, including one with slashes, into one flat file name in
				// the thumbnail directory.
				String filePath = Md5Util.md5Hex(path);
				// Written later on the app executor; the task keeps this bitmap until it runs, so
				// a get() right after may miss on disk.
				AppContext.getExecutor().execute(new CacheSaveTask(this, filePath, bitmap, quality));
			}
		}
	}
	
	/**
	 * Checks memory keys only; true even when the soft value was cleared, and false for entries
	 * only on disk.
	 */
	public boolean contains(String key) {
		boolean includes = false;
		if (!TextUtils.isEmpty(key)) {
			includes = memoryCache.containsKey(key);
		}
		return includes;
	}
	
	/**
	 * Get Bitmap from cache, falling back to the disk copy
	 * 
	 * @param key
	 * @return Bitmap, or null if not cached
	 */
	public Bitmap get(String key) {
		Bitmap value = null;
		if (!TextUtils.isEmpty(key)) {
			if (memoryCache.containsKey(key)) {
				SoftReference<Bitmap> ref = memoryCache.get(key);
				if (ref != null) {
					value = ref.get();
				}
			}
			// A cleared reference is handled like a miss and falls back to the disk copy.
			if (null == value) {
				value = loadFromDisk(Md5Util.md5Hex(key));
				if (null != value) {
					// Refills memory only; nothing is written back to disk.
					cacheInMemory(key, value);
				}
			}
		}
		return value;
	}
	
	/**
	 * Remove all objects from memory cache
	 */
	public void clear() {
		if (null != memoryCache) {
			memoryCache.clear();
		}
	}
	
	/**
	 * Remove object from cache
	 * 
	 * @param key
	 */
	public void remove(String key) {
		if (!TextUtils.isEmpty(key)) {
			FileUtils2.deleteFileExcept(getFilePath(Md5Util.md5Hex(key)), null);
			memoryCache.remove(key);
		}
	}
	
}
