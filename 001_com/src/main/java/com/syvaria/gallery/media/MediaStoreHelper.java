/*
 * Maps between file paths, Uris and MediaStore rows through static helpers that all go through the
 * application context's ContentResolver. Path-based lookups pick the external video or image table
 * from MediaTypes.isVideo, then match the DATA column against the path as a bound selection
 * argument. Listing reads _ID, DATA and TITLE rows into CacheEntry objects through readMediaItem,
 * drops paths the FilterManager matches, and listAllMedia joins images, videos and then registry
 * wallpapers. Every query or delete catches Exception and logs or prints it, so failures come back
 * as null, a partial result or the fallback value instead of an exception.
 */
package com.syvaria.gallery.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.core.model.CacheEntry;
import com.syvaria.gallery.album.FilterManager;
import com.syvaria.gallery.album.WallpaperRegistry;
import com.syvaria.gallery.util.MediaTypes;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {
	private static final FileLogger LOG = FileLogger
			.create(MediaStoreHelper.class.getSimpleName());
	
	/**
	 * Returns a content Uri ending in the row id when a MediaStore row's DATA equals the uri's
	 * path, the original uri when no row matches or the query fails, and null for a null uri or an
	 * empty path.
	 */
	public static Uri toMediaStoreUri(Uri uri) {
		
		if (uri == null) {
			return null;
		}
		
		final String path = uri.getPath();
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		boolean isVideo = MediaTypes.isVideo(path);
		final Uri contentUri;
		final String[] projection;
		final String queryStatement;
		if (isVideo) {
			contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = new String[]{MediaStore.Video.VideoColumns._ID};
			queryStatement = MediaStore.Video.VideoColumns.DATA + "=?";

		} else {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Images.ImageColumns._ID };
			queryStatement = MediaStore.Images.ImageColumns.DATA + "=?";
		}

		// The limit=1 parameter asks for a single row; only the first row is read in any case.
		final Uri query = contentUri.buildUpon()
				.appendQueryParameter("limit", "1").build();
		// Stays -1, meaning not found, when the cursor is null, empty or the query throws.
		long id = -1;

		Cursor cursor = null;
		try {
			cursor = AppContext.getContext().getContentResolver()
					.query(query, projection, queryStatement, new String[] { path }, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
			}
		} catch (final Exception e) {
			LOG.debug("ChangetoContent error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Example: an image row with id 42 yields the image EXTERNAL_CONTENT_URI with the segment
		// "42" appended.
		if (id != -1) {
			return isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
					.buildUpon().appendPath(String.valueOf(id)).build()
					: MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
							.appendPath(String.valueOf(id)).build();
		}

		return uri;
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a row and projected
	 * _ID, DATA and TITLE. The Images column names also serve video cursors because both come from
	 * the shared MediaColumns base. The row _ID is stored through setTime.
	 */
	private static CacheEntry readMediaItem(Cursor cursor) {
		final int indexId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
		final int indexPath = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		final int indexTitle = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);

		long id = cursor.getLong(indexId);
		String path = cursor.getString(indexPath);
		String label = cursor.getString(indexTitle);

		CacheEntry entry = new CacheEntry();
		entry.setTime(id);
		entry.setPath(path);
		entry.setLabel(label);

		return entry;
	}

	/**
	 * Returns the DATA value of the first row for the uri. A null uri, no rows, a missing column
	 * or a null cursor all end in null, the latter two through the caught exception.
	 */
	public static String getPathFromUri(Context context, Uri uri){
		if(null != uri){
			String path = null;
			final String column = MediaStore.Images.Media.DATA;
			final String[] projection = {column};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(column);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
				// Returning here still runs the finally block, so the cursor is closed before the
				// caller gets the path.
				return path;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try{
						cursor.close();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Images come first, then videos, then wallpapers. Null sub-lists are skipped, so the result
	 * is never null but may be empty, and entries are not de-duplicated.
	 */
	public static List<CacheEntry> listAllMedia(){
		
		List<CacheEntry> imageList = MediaStoreHelper.listImages();
		
		List<CacheEntry> videoList = MediaStoreHelper.listVideos();
		
		List<CacheEntry> allMedia= new ArrayList<CacheEntry>();
		if (imageList != null) {
			allMedia.addAll(imageList);
		}
		if (videoList != null) {
			allMedia.addAll(videoList);
		}
		
		List<CacheEntry> wallpapers = WallpaperRegistry.getInstance().getWallpapers();
		if (wallpapers != null) {
			allMedia.addAll(wallpapers);
		}
		
		return allMedia;
	}
	
	/**
	 * Removes the rows whose DATA equals the path from the table chosen by media type. A null or
	 * empty path does nothing, and a failed delete is only logged.
	 */
	public static void deleteFromMediaStore(String path) {
		String selection;
		Uri contentUri;
		if (!TextUtils.isEmpty(path)) {
			if (MediaTypes.isVideo(path)) {
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				selection = MediaStore.Video.VideoColumns.DATA + "=?";
			} else {
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				selection = MediaStore.Images.ImageColumns.DATA + "=?";
			}
			try {
				AppContext
						.getContext()
						.getContentResolver()
						.delete(contentUri, selection,
								new String[] { path });

			} catch (Exception e) {
				LOG.debug("deleteFromDb error:" + e.toString());
			}
		}

	}
	
	/**
	 * Returns the first matching row as a CacheEntry, or null when nothing matches or the query
	 * throws.
	 */
	public static CacheEntry queryMediaItem(String path) {
		String selection;
		Uri contentUri;
		if (MediaTypes.isVideo(path)) {
			contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Video.VideoColumns.DATA + "=?";
		} else {
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.ImageColumns.DATA + "=?";
		}
		
		String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.TITLE};
		Uri query = contentUri.buildUpon().appendQueryParameter("limit", "1").build();
		
		Cursor cursor = null;
		CacheEntry entry = null;
		try {
			cursor = AppContext.getContext().getContentResolver().query(query, projection, selection, new String[] { path }, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				entry = readMediaItem(cursor);
			}
			
		} catch (Exception e) {
			LOG.debug("getImageData error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return entry;
	}
	
	public static List<CacheEntry> listImages() {
		List<CacheEntry> list = null;
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		list = queryMediaItems(uri);
		return list;
	}

	/**
	 * Returns null for a null uri, a null cursor or an exception before the list exists.
	 */
	public static List<CacheEntry> queryMediaItems(Uri uri) {
		if (uri == null) {
			return null;
		}
		
		final String[] projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.TITLE };
		
		Cursor cursor = null;
		List<CacheEntry> items = null;
		try {
			cursor = AppContext.getContext().getContentResolver()
					.query(uri, projection, null, null, null);
			if (cursor != null) {
				// The list is created before the loop, so an exception partway through returns the
				// rows read so far.
				items = new ArrayList<CacheEntry>();
				while (cursor.moveToNext()) {
					CacheEntry item = readMediaItem(cursor);
					// Paths the FilterManager matches are left out of the result.
					if (!FilterManager.getInstance(AppContext.getContext()).matches(item.getPath())) {
						items.add(item);
					}
				}
			}
		} catch (Exception e) {
			LOG.debug("getImageData error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return items;
	}
	
	/**
	 * Only the content scheme needs a provider query. An empty scheme or any other scheme, such as
	 * file, uses the uri's path component directly.
	 */
	public static String resolvePath(Uri uri) {
		String path = null;
		if(null == uri){
			return null;
		}
		final String scheme = uri.getScheme();
		if(TextUtils.isEmpty(scheme)){
			path = uri.getPath();
		}else{
			if(scheme.equals(ContentResolver.SCHEME_CONTENT)){
				path = getPathFromUri(AppContext.getContext(), uri);
			}else{
				path = uri.getPath();
			}
		}
		return path;
	}

	public static List<CacheEntry> listVideos(){
		List<CacheEntry> list = null;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		list = queryMediaItems(uri);
		return list;
	}

	/**
	 * True for every scheme except content, including an empty one: "file" gives true and
	 * "content" gives false.
	 */
	public static boolean isFileUri(Uri uri){
		String scheme = uri.getScheme();
		if(TextUtils.isEmpty(scheme) || scheme.compareTo(ContentResolver.SCHEME_CONTENT) != 0){
			return true;
		}else{
			return false;
		}
	}
}
