package com.daldato.optimizer.engine.trash;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import garvorio.AppCacheScanner;
import garvorio.FileSizes;

/**
 * A class contains trash info
 * <lt>
 * The trash item with a type {@link TrashType#APP_CACHE} has a Property {@link #cachePath} and a
 * Property {@link #packageName} present directory and package name of the cache
 * The trash item contain other type, has a Property {@link #path} present the absolute path of
 * the trash file.
 * </lt>
 */
public class TrashItem implements Serializable {

    /**
     * The trash type
     */
    public TrashType type;

    /**
     * the absolute file's path
     */
    public String path;

    /**
     * app cache's directory path
     */
    public String cachePath;

    /**
     * app package name
     */
    public String packageName;

    /**
     * total file's size
     */
    public long size;

    private boolean cleaned;

    /**
     * Get item display path
     */
    public String getDisplayPath() {
        // Only APP_CACHE items use cachePath; every other type displays path, which may be null if
        // unset.
        return type == TrashType.APP_CACHE ? cachePath : path;
    }

    /**
     * Check if this item has been cleaned
     *
     * @return true if the trash item has been cleaned
     */
    public boolean isCleaned() {
        return cleaned;
    }

    /**
     * Clean this trash item
     *
     * @param context context
     */
    public void clean(Context context) {
        // APP_CACHE items are cleared by package name; path is not consulted for them.
        if (type == TrashType.APP_CACHE) {
            AppCacheScanner.cleanAppCache(context, packageName);
        } else {
            FileSizes.deleteFile(new File(path));
        }
        // Set once the call returns; nothing here checks that the files are actually gone.
        cleaned = true;
    }

}
