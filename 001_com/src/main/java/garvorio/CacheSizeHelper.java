package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;

/**
 * App caches as this app can reach them: each package's cache folder on the external storage
 * (Android/data/&lt;package&gt;/cache) and, for this app, its own internal cache.
 */
public class CacheSizeHelper {
    static File externalCacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    public static long getCacheSize(Context context, String packageName, boolean systemUid) {
        long size = FileSizes.getTotalSize(externalCacheDir(packageName));
        if (packageName.equals(context.getPackageName())) {
            size += FileSizes.getTotalSize(context.getCacheDir());
        }
        return size;
    }

    /** Empties the package's cache folders (the folders stay); true if there was something. */
    public static boolean clearCache(Context context, String packageName) {
        boolean found = false;
        File[] dirs = packageName.equals(context.getPackageName())
                ? new File[]{externalCacheDir(packageName), context.getCacheDir()}
                : new File[]{externalCacheDir(packageName)};
        for (File dir : dirs) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    found |= FileSizes.delete(child);
                }
            }
        }
        return found;
    }

    public static void clearAllCaches(Context context) {
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            clearCache(context, info.packageName);
        }
    }
}
