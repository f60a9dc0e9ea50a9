/*
 * Reads space figures for the data partition and for primary external storage through StatFs,
 * decides whether some external storage can be written, and formats byte counts for display. The
 * percent methods build on the byte methods. isExternalAvailable builds on getWritableStoragePath,
 * which lists volumes through a reflected StorageManager call. External byte figures are -1 when
 * storage is not mounted, cannot be read or reports no size.
 */
package com.renralia.elauncher.onekeyoptimizer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

public class StorageUtils {
	private static final String TAG = "StorageUtils";

	public static String getDataDirPath() {
		return Environment.getDataDirectory().getAbsolutePath();
	}

	public static long getAvailableBytes() {
		StatFs statFs = new StatFs(getDataDirPath());
		// Casting before the multiply keeps large sizes from overflowing int: 4096-byte blocks
		// times 1,000,000 blocks is 4,096,000,000, which is beyond int range.
		return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
	}

	public static long getTotalBytes() {
		StatFs statFs = new StatFs(getDataDirPath());
		return (long) statFs.getBlockSize() * statFs.getBlockCount();
	}

	public static int getDataUsedPercent() {
		long totalBytes = getTotalBytes();
		// Integer division truncates: a total of 1000 with 333 free gives 66.
		return (int) ((totalBytes - getAvailableBytes()) * 100L / totalBytes);
	}

	public static int getDataFreePercent() {
		long totalBytes = getTotalBytes();
		return (int) (getAvailableBytes() * 100L / totalBytes);
	}

	public static int getExternalUsedPercent() {
		if (isExternalMounted()) {
			long totalBytes = getExternalTotalBytes();
			return (int) ((totalBytes - getExternalAvailableBytes()) * 100L / totalBytes);
		}
		return 0;
	}

	public static int getExternalFreePercent() {
		if (isExternalMounted()) {
			long totalBytes = getExternalTotalBytes();
			return (int) (getExternalAvailableBytes() * 100L / totalBytes);
		}
		return 0;
	}

	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isExternalAvailable(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		String writableStorePath = StorageUtils.getWritableStoragePath(context);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Reached only when primary storage is not mounted; the result is true only when
		// getWritableStoragePath found a different writable volume.
		return !(writableStorePath.equals(path));
	}

	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getWritableStoragePath(Context context) {
		String path = "";
		Method method = null;
		StorageManager manager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			// hidden StorageManager API, looked up by reflection
			method = manager.getClass().getMethod("getVolumePaths", new Class[0]);
			String externalPath = Environment.getExternalStorageDirectory()
					.getPath();
			String[] paths = (String[]) method.invoke(manager, new Object[0]);
			// When several volumes are writable, the last one in the list wins; the primary path
			// is never picked by this loop.
			for (int i = 0; i < paths.length; i++) {
				String p = paths[i];

				if (p.equals(externalPath)) {
					continue;
				}

				if (new File(p).canWrite()) {
					path = p;
				}
			}
		} catch (Exception e) {
		}
		// A mounted primary volume overrides any path found above; the scanned path is used only
		// when primary storage is not mounted.
		if (StorageUtils.isExternalMounted()) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			if (path.isEmpty()) {
				path = Environment.getExternalStorageDirectory().getPath();
			}
		}
		return path;
	}

	public static String getExternalFile(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(),
				fileName);
		return file.getAbsolutePath();
	}

	public static long getExternalAvailableBytes() {
		try {
			if (isExternalMounted()) {
				StatFs statFs = new StatFs(getExternalPath());
				return (long) statFs.getBlockSize()
						* statFs.getAvailableBlocks();
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public static long getExternalTotalBytes() {
		if (isExternalMounted()) {
			StatFs statFs = new StatFs(getExternalPath());
			long totalBytes = (long) statFs.getBlockSize() * statFs.getBlockCount();
			if (totalBytes != 0) {
				return totalBytes;
			}
		}
		return -1;
	}

	public static String formatSize(long bytes) {
		long bytesPerMb = 1048576L;
		long bytesPerGb = 1073741824L;
		if (bytes >= bytesPerGb) {
			return String.format("%.1f GB", new Object[] { Float
					.valueOf((float) bytes / (float) bytesPerGb) });
		}
		if (bytes >= bytesPerMb) {
			float megabytes = (float) bytes / (float) bytesPerMb;
			// Above 100 the fraction is dropped: 150 MB prints as "150 MB", 1.5 MB as "1.5 MB" and
			// exactly 100 MB as "100.0 MB". String.format uses the default locale, so the decimal
			// mark can differ.
			return String.format(megabytes > 100.0F ? "%.0f MB" : "%.1f MB",
					new Object[] { Float.valueOf(megabytes) });
		}
		if (bytes >= 1024L) {
			float kilobytes = (float) bytes / 1024.0F;
			return String.format(kilobytes > 100.0F ? "%.0f KB" : "%.1f KB",
					new Object[] { Float.valueOf(kilobytes) });
		}
		return String.format("%d B", new Object[] { Long.valueOf(bytes) });
	}
}
