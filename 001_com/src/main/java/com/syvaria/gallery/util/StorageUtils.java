/*
 * Builds gallery storage paths (camera, DCIM, log and thumbnail folders under the primary external
 * storage), checks mount state and free space, and lists storage volumes. The volume list is
 * fetched once, during class initialization, by reflectively calling getVolumePaths on the storage
 * system service. AppContext must therefore already hold a Context when this class is first used.
 * Secondary storage is reported as having no path and as unmounted, so thumbnail and log paths are
 * null unless primary external storage is mounted.
 */
package com.syvaria.gallery.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syvaria.gallery.core.AppContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class StorageUtils {

    /**
     * Fallback service name, and the name of the Context field read reflectively in
     * loadVolumePaths.
     */
    public static final String SYSTEM_SERVICE_NAME = "storage";
    public static final String STORAGE_SERVICE_FIELD = "STORAGE_SERVICE";

    /**
     * Directory constants begin with a separator so they can be appended directly to a root path.
     */
    public static final String CAMERA_DIR = File.separator + "Camera";

    public static final String APP_DIR = File.separator + "syvaria" + File.separator + "gallery";

    public static final String THUMBNAIL_DIR = APP_DIR + File.separator + ".thumbnails";

    public static final String MMS_DIR = File.separator + ".mms";

    public static final String MAGNIFIER_DIR = File.separator + "Magnifier";

    public static final String WECHAT_DIR = File.separator + "tencent" + File.separator + "MicroMsg";

    public static final String QQ_DIR = File.separator + "tencent" + File.separator + "MobileQQ";

    public static final String MTXX_DIR = File.separator + "MTXX";

    public static final String BLUETOOTH_DIR = File.separator + "bluetooth";

    public static final String DOWNLOAD_DIR = File.separator + "download";

    public static final String DCIM_DIR = File.separator + "dcim";

    public static final String LOG_DIR = APP_DIR + File.separator + ".log";

    /**
     * Computed once when the class loads. It is null if the reflective lookup fails, so callers of
     * getVolumePaths must handle null.
     */
    private static List<String> volumePaths = loadVolumePaths();

    public static String getCameraPath() {
        return getDcimPath() + CAMERA_DIR;
    }

    /**
     * Hashes the key so any string maps to a fixed-length file name, for example
     * <root>/syvaria/gallery/.thumbnails/.mms/<32 hex chars> plus ext. An empty key, or no mounted
     * storage, gives null.
     */
    public static String getThumbnailPath(String key, String ext) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        final String suffix = ext == null ? "" : ext;
        final String fileName = Md5Util.md5Hex(key);
        final String thumbnailDir = getThumbnailDir();
        if (thumbnailDir == null) {
            return null;
        }
        return thumbnailDir + MMS_DIR + File.separator + fileName + suffix;
    }

    /**
     * 检查存储是否有足够空间
     * 
     * @param newSize
     * @param path
     * @return
     */
    public static boolean hasEnoughSpace(long newSize, String path) {
        StatFs fs = new StatFs(path);
        // The long cast keeps blocks times block size from overflowing int on volumes larger than
        // 2 GiB. A 5 MB request with 4 MB free makes addSize positive and returns false, while an
        // exact fit returns true.
        long currentSize = (long) fs.getAvailableBlocks() * fs.getBlockSize();
        final long addSize = newSize - currentSize;
        if (addSize > 0) {
            return false;
        }
        return true;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSameIgnoreCase(final String path1, final String path2) {
        // Either path null means not the same.
        return path1 != null && path2 != null && path1.equalsIgnoreCase(path2);
    }

    public static String getDcimPath() {
        // Built from the primary external root with no mount check.
        return getExternalStoragePath() + File.separator + DCIM_DIR;
    }

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    public static String getSecondaryStoragePath() {
        return null;
    }

    public static String getSecondaryStorageState() {
        return Environment.MEDIA_UNMOUNTED;
    }

    public static String getLogPath() {
        if (isExternalMounted()) {
            String sdCardPath = getExternalStoragePath();
            if (!TextUtils.isEmpty(sdCardPath)) {
                return sdCardPath + LOG_DIR;
            }
        }
        return null;
    }

    public static List<String> getVolumePaths() {
        return volumePaths;
    }

    public static String getThumbnailDir() {
        // Primary external storage is preferred. With getSecondaryStorageState fixed at
        // MEDIA_UNMOUNTED, the result is null whenever primary storage isn't mounted.
        if (isExternalMounted()) {
            String sdCardPath = getExternalStoragePath();
            if (!TextUtils.isEmpty(sdCardPath)) {
                return sdCardPath + THUMBNAIL_DIR;
            }
        } else {
            if (isSecondaryMounted()) {
                String sdCardPath = getSecondaryStoragePath();
                if (!TextUtils.isEmpty(sdCardPath)) {
                    return sdCardPath + THUMBNAIL_DIR;
                }
            }
        }
        return null;
    }

    public static boolean isExternalMounted() {
        String state = getExternalStorageState();
        return !TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isSecondaryMounted() {
        String state = getSecondaryStorageState();
        return !TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED);

    }

    private static List<String> loadVolumePaths() {
        String strServiceName = null;
        List<String> volumePaths = null;

        try {
            // Context.STORAGE_SERVICE is a static field, so the instance passed to get is ignored.
            // If it can't be read, the name falls back to "storage".
            Field field = Context.class.getField(STORAGE_SERVICE_FIELD);
            if (field != null) {
                try {
                    strServiceName = (String) field.get(AppContext.getContext());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        }

        if (TextUtils.isEmpty(strServiceName)) {
            strServiceName = SYSTEM_SERVICE_NAME;
        }

        Object storage = AppContext.getContext().getSystemService(strServiceName);
        try {
            // getVolumePaths is called reflectively. A missing method, an access or invocation
            // failure, or a result that isn't a String[] leaves the list null. Arrays.asList gives
            // a fixed-size list backed by the returned array.
            Method method = storage.getClass().getMethod("getVolumePaths");
            method.setAccessible(true);
            Object obj = method.invoke(storage);
            if (obj != null && obj instanceof String[]) {
                volumePaths = Arrays.asList(((String[]) obj));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return volumePaths;
    }
}
