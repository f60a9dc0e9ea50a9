package com.daldato.optimizer.engine.trash;

import android.content.Context;

import java.io.File;
import java.util.List;

import com.daldato.optimizer.engine.EngineException;
import garvorio.AppCacheScanner;
import garvorio.DebugToast;
import garvorio.EngineConfig;
import garvorio.FileTypeClassifier;
import garvorio.LibStatsReporter;
import garvorio.ModuleRegistry;
import garvorio.ResidualFileScanner;
import garvorio.TrashApi;
import garvorio.TrashPrefs;

/**
 * The manager class about the trash module.
 * <pre class="prettyprint">// get instance
 * TrashManager mgr = {@link #getInstance(Context)};
 *
 * // scan trashes and clean
 * TrashScanHandler handler = mgr.{@link #scanTrash(TrashType[], TrashScanCallback)};
 * if (handler != null) {
 *      // you can cancel scanning by calling {@link TrashScanHandler#cancel()}
 *      handler.cancel();
 * }
 * handler.{@link TrashScanHandler#startClean(java.util.Map, TrashCleanCallback, boolean)}
 *
 * // scan a residual app
 * mgr.{@link #scanUninstalledApps(String)()};
 *
 * // residual app clean
 * new Thread() {
 *      run() {
 *          // the "{@link com.daldato.optimizer.engine.trash.UninstalledAppTrashItem#cleanFiles()}" must
 *          // called on background thread
 *          item.cleanFiles();
 *      }
 * }.start();
 *
 * // set auto clean cache
 * mgr.{@link #cleanTrash(TrashType, boolean, int, boolean)};</pre>
 */
public class TrashManager {

    /**
     * Read without a lock in getInstance; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile TrashManager instance = null;

    private Context context;

    private TrashManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Get TrashManager instance.
     *
     * @param context context
     * @return TrashManager instance
     */
    public static TrashManager getInstance(Context context) {
        // Checked on every call, so the engine must be initialized before any instance access. The
        // static helpers below skip this check.
        if (!EngineConfig.getInstance(context).isInitialized()) {
            throw new EngineException("EngineManager not initialed, please EngineManager#init()");
        }

        if (instance == null) {
            synchronized (TrashManager.class) {
                if (instance == null) {
                    instance = new TrashManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Scan trash files
     *
     * @param trashTypes trash types
     * @param callback   callback
     * @return TrashScanHandler, whether there is running a scan task
     */
    public TrashScanHandler scanTrash(TrashType[] trashTypes, TrashScanCallback callback) {
        return scanTrash(trashTypes, callback, null);
    }

    /**
     * Scan trash files
     *
     * @param trashTypes trash types
     * @param callback   callback
     * @param sdcardDirs sdcard dir list, if not set, it will use {@link StorageUtils#getSdcardDirs()}
     *                   to get the dir list, the engine module scan all the list.
     * @return TrashScanHandler, whether there is running a scan task
     */
    public TrashScanHandler scanTrash(TrashType[] trashTypes, TrashScanCallback callback,
                                      String[] sdcardDirs) {
        // The scan thread starts before this returns, so callbacks may arrive on it at once. The
        // returned handler is never null.
        DebugToast.showDebugToast(context);
        TrashScanHandler handler = new TrashScanHandler(context, trashTypes, callback, sdcardDirs);
        handler.start();
        return handler;
    }

    /**
     * Scan residual files of a uninstalled application, must call this interface
     * in thread-B, return a list of trash items
     *
     * @param packageName package name of a application
     */
    public List<UninstalledAppTrashItem> scanUninstalledApps(String packageName) {
        return scanUninstalledApps(packageName, null);
    }

    /**
     * Scan residual files of a uninstalled application, must call this interface
     * in thread-B, return a list of trash items
     *
     * @param packageName package name of a application
     * @param sdcardDirs  sdcard dir list, if not set, it will use {@link StorageUtils#getSdcardDirs()}
     *                    to get the dir list, the engine module scan all the list.
     * @return trash items list
     */
    public List<UninstalledAppTrashItem> scanUninstalledApps(String packageName, String[] sdcardDirs) {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context)
                    .reportEvent("ye_trash",
                            "tr_soua", 1);
        }
        // Runs on the caller's thread and blocks until the scan is done.
        return ResidualFileScanner.scanPackage(context, packageName, sdcardDirs);
    }

    /**
     * Set whether auto clean trash items of a given type
     *
     * @param trashType       type should be {@link TrashType#APP_CACHE}
     *                        or {@link TrashType#THUMBNAIL}
     * @param enable          true is auto clean this type of trash
     * @param timeSpanInDays  set the job schedule period
     * @param firstDelayBySec set to delay first trigger or not
     */
    public void cleanTrash(TrashType trashType, boolean enable,
                           int timeSpanInDays, boolean firstDelayBySec) throws TrashException {
        cleanTrash(trashType, enable, timeSpanInDays, firstDelayBySec, null);
    }

    /**
     * Set whether auto clean trash items of a given type
     *
     * @param trashType       type should be {@link TrashType#APP_CACHE}
     *                        or {@link TrashType#THUMBNAIL}
     * @param enable          true is auto clean this type of trash
     * @param timeSpanInDays  set the job schedule period
     * @param firstDelayBySec set to delay first trigger or not
     * @param sdcardDirs      sdcard dirs, only use when trashType is {@link TrashType#THUMBNAIL}
     */
    public void cleanTrash(TrashType trashType, boolean enable,
                           int timeSpanInDays, boolean firstDelayBySec, String[] sdcardDirs) throws TrashException {
        if (trashType == TrashType.APP_CACHE) {
            // The enabled flag is saved before scheduling or cancelling, for both supported types.
            TrashPrefs.setAutoCacheEnabled(context, enable);
            if (enable) {
                TrashPrefs.setAutoCacheDays(context, timeSpanInDays);
                // The period is stored before the job is scheduled.
                TrashApi.scheduleAppCacheClean(context, firstDelayBySec);
            } else {
                TrashApi.cancelAppCacheClean(context);
                // Disabling also resets the stored clean count, so getTrashCount starts again from
                // zero.
                TrashPrefs.resetAutoCacheCount(context);
            }
        } else if (trashType == TrashType.THUMBNAIL) {
            TrashPrefs.setAutoThumbnailEnabled(context, enable);
            if (enable) {
                TrashPrefs.setAutoThumbnailDays(context, timeSpanInDays);
                TrashApi.scheduleThumbnailClean(context, firstDelayBySec, false);
                // The dirs are stored only when enabling thumbnails, after scheduling, and a null
                // array is passed through as is.
                TrashPrefs.setSdcardDirs(context, sdcardDirs);
            } else {
                TrashApi.cancelThumbnailClean(context);
                TrashPrefs.resetAutoThumbnailCount(context);
            }
        } else {
            // TrashException is unchecked; every type other than APP_CACHE and THUMBNAIL ends
            // here.
            throw new TrashException("not supported trash type: " + trashType);
        }
    }

    /**
     * Check whether the module perform auto-cache cleaning for this type
     *
     * @param trashType type should be {@link TrashType#APP_CACHE} or {@link TrashType#THUMBNAIL}
     *                  for current version
     */
    public boolean hasTrash(TrashType trashType) throws TrashException {
        // Reports whether auto-clean is enabled for the type, not whether any trash currently
        // exists.
        if (trashType == TrashType.APP_CACHE) {
            return TrashPrefs.isAutoCacheEnabled(context);
        } else if (trashType == TrashType.THUMBNAIL) {
            return TrashPrefs.isAutoThumbnailEnabled(context);
        } else {
            throw new TrashException("not supported trash type: " + trashType);
        }
    }

    /**
     * Get clean trash counts of a given type
     *
     * @param trashType type should be {@link TrashType#APP_CACHE}
     *                  or {@link TrashType#THUMBNAIL}
     * @return trash count
     */
    public int getTrashCount(TrashType trashType) {
        if (trashType == TrashType.APP_CACHE) {
            return TrashPrefs.getAutoCacheCount(context);
        } else if (trashType == TrashType.THUMBNAIL) {
            return TrashPrefs.getAutoThumbnailCount(context);
        } else {
            // Throws for unsupported types even though no throws clause is declared; this is
            // allowed because the exception is unchecked.
            throw new TrashException("not supported trash type: " + trashType);
        }
    }

    /**
     * Get total cache size
     *
     * @return total cache size
     */
    public static long getCacheTotalSize(Context context) {
        return AppCacheScanner.getTotalCacheSize(context);
    }

    /**
     * Clear all app caches.
     */
    public static void clearAllAppCache(Context context) {
        AppCacheScanner.clearAllAppCaches(context);
    }

    /**
     * Clear application cache
     */
    public static void clearAppCache(Context context, String pkgName) {
        AppCacheScanner.cleanAppCache(context, pkgName);
    }

    /**
     * Get size of application cache
     *
     * @param context context
     * @param pkgName package name
     * @return app cache size
     */
    public static long getAppCacheSize(Context context, String pkgName) {
        return AppCacheScanner.getAppCacheSize(context, pkgName);
    }

    /**
     * utility method to classify specified file
     */
    public static FileType getFileType(File file) {
        return FileTypeClassifier.detectType(file);
    }
}
