package com.renralia.elauncher.remotelocation.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {
    /**
     * The removable card named by SECONDARY_STORAGE (first entry), else the primary external
     * storage, so that the caller's free-space check always has a folder to look at.
     */
    public static String getSecondaryStoragePath(Context context) {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null && secondary.length() > 0) {
            return secondary.split(":")[0];
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
