package com.daltedex.smartdialer.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Folders of the caller-ID data on the external storage.
 */
public class ExternalStorage {
    private static final String ROOT = "daltedex";

    /** The folder name under the storage's data root, made when missing; null without storage. */
    public static File getDirectory(String name) {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) return null;
        File dir = new File(new File(root, ROOT), name);
        if (!dir.exists() && !dir.mkdirs()) return null;
        return dir;
    }

    /** Free bytes on the external storage. */
    public static long getSDFreeSize() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) return 0;
        StatFs stat = new StatFs(root.getPath());
        return stat.getAvailableBytes();
    }
}
