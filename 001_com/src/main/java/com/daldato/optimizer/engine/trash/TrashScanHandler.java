/*
 * Runs one trash scan, and later an optional clean, on a background thread held in scanThread.
 * ScanThread and CleanThread reset that field to null when they finish, and startClean refuses
 * while it is set. scan builds one scanner per requested kind, runs them in order over shares of a
 * 1 to 100 progress range and gathers their items into results. cancel sets a flag that both loops
 * check between steps.
 */
package com.daldato.optimizer.engine.trash;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import garvorio.AppCacheScanner;
import garvorio.BaseScanner;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.FilesTrashScanner;
import garvorio.ResidualFileScanner;
import garvorio.SdcardUtils;
import garvorio.ThumbnailScanner;

/**
 * Handle for the trash scanning task
 */
public class TrashScanHandler {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private TrashType[] types;
    private Context context;
    private TrashScanCallback callback;
    private ArrayList<TrashItem> results;

    /**
     * Package-private so the worker threads can reset it; non-null means a scan or clean is in
     * progress.
     */
    Thread scanThread;

    private boolean cancelled = false;
    /**
     * Set only while a scanner's scan call runs, so cancel can stop it mid-scan.
     */
    private BaseScanner currentScanner;
    private String[] sdcardDirs;

    TrashScanHandler(Context context, TrashType[] types,
                     TrashScanCallback callback, String[] sdcardDirs) {
        this.context = context.getApplicationContext();
        this.types = types;
        this.callback = callback;

        // An empty array is treated like null and falls back to SdcardUtils.getSdcardDirs().
        if (sdcardDirs != null && sdcardDirs.length > 0) {
            this.sdcardDirs = sdcardDirs;
        } else {
            this.sdcardDirs = SdcardUtils.getSdcardDirs();
        }
    }

    /**
     * Called by TrashManager.scanTrash right after construction; clears any earlier cancel first.
     */
    void start() {
        cancelled = false;
        scanThread = new ScanThread(this, "TrashScanner");
        scanThread.start();
    }

    /**
     * Check whether the scanning task is running or not
     *
     * @return true if scanning task is still running
     */
    public boolean isRunning() {
        return (scanThread != null);
    }

    /**
     * Cancel the background scanning task
     */
    public void cancel() {
        // Does nothing when no worker is set; otherwise the flag stops the loops at their next
        // check, and the scanner cancel and interrupt cut short work in progress.
        if (scanThread != null) {
            cancelled = true;
            if (currentScanner != null) {
                currentScanner.cancel();
            }
            scanThread.interrupt();
        }
    }

    /**
     * Check whether there have any files in the given directories
     *
     * @param dirs directories
     * @return true if has files in the given directories
     */
    public static boolean hasFilesIn(String[] dirs) {
        // get all the dir list if dirs is null
        if (dirs == null) {
            dirs = SdcardUtils.getSdcardDirs();
        }

        // no directories means no files
        if (dirs != null) {
            for (String sdcardDir : dirs) {
                File sdcardFiles = new File(sdcardDir);
                File[] files = sdcardFiles.listFiles();
                // listFiles gives null for a missing or unreadable dir, which is then skipped;
                // returns on the first dir with any entry.
                if (files != null && files.length > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    final void scan() {
        if (callback != null) {
            callback.onScanStart();
        }
        results = new ArrayList<TrashItem>();

        // When false, only the app-cache scanner can run, since the other scanners all take
        // sdcardDirs.
        boolean hasSdcard = hasFilesIn(sdcardDirs);
        if (DEBUG) {
            EngineLog.debug("TrashScanHandler", "scan trashes, types: " + Arrays.toString(types) +
                    ", sdcardDir: " + Arrays.toString(sdcardDirs) + ", hasSdcard: " + hasSdcard);
        }

        ArrayList<BaseScanner> scanners = new ArrayList<BaseScanner>();
        if (containsType(TrashType.APP_CACHE)) {
            scanners.add(new AppCacheScanner(context, callback));
        }
        if (hasSdcard && containsType(TrashType.THUMBNAIL)) {
            scanners.add(new ThumbnailScanner(context, sdcardDirs, callback));
        }
        if (hasSdcard && containsType(TrashType.UNINSTALLED_APP)) {
            scanners.add(new ResidualFileScanner(context, sdcardDirs, callback));
        }
        // FilesTrashScanner decides from the whole types array whether any file-based kind was
        // asked for, so one scanner covers them all.
        if (hasSdcard && FilesTrashScanner.containsTrashKind(types)) {
            scanners.add(new FilesTrashScanner(context, sdcardDirs, types, callback));
        }

        int size = scanners.size();
        if (size > 0) {
            // Example: three scanners give avgProg 33 and ranges 1-34, 34-67 and 67-100, the last
            // end forced to 100 to absorb the division remainder.
            int avgProg = 100 / size;
            int start = 1;
            for (int i = 0; i < size; i++) {
                // A cancelled scan still reports onScanComplete with the items found so far.
                if (cancelled) {
                    if (callback != null) {
                        callback.onScanComplete(results);
                    }
                    return;
                }

                currentScanner = scanners.get(i);

                int end = start + avgProg;
                if (i == (size - 1)) {
                    end = 100;
                }
                currentScanner.scan(results, start, end);
                currentScanner = null;
                start = end;
            }
        }

        if (callback != null) {
            callback.onScanComplete(results);
        }
    }

    private boolean containsType(TrashType type) {
        boolean contains = false;
        for (TrashType requested : types) {
            if (requested == type) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Returns true after starting a CleanThread, or logs and returns false while a worker runs or
     * when itemMap is null; hasSystemUid is handed on to cleanTrashes.
     */
    public boolean startClean(Map<TrashType, List<TrashItem>> itemMap,
                              TrashCleanCallback callback, boolean hasSystemUid) {
        cancelled = false;
        boolean cleaning = false;
        if (scanThread != null) {
            EngineLog.warn("TrashScanHandler",
                    "the background operation is still running: " + scanThread.getName());
        } else if (itemMap == null) {
            EngineLog.warn("TrashScanHandler", "no trashes provided to clean");
        } else {
            scanThread = new CleanThread(this, "TrashCleaner", itemMap, callback, hasSystemUid);
            scanThread.start();
            cleaning = true;
        }
        return cleaning;
    }

    final void cleanTrashes(Map<TrashType, List<TrashItem>> itemMap,
                            TrashCleanCallback callback, boolean hasSystemUid) {
        if (callback != null) {
            callback.onCleanStart();
        }

        // Progress is a share of all items across types; total is at least 1 whenever
        // onItemCleaned runs, since the inner loop needs a non-empty list.
        int total = 0;
        for (List<TrashItem> itemList : itemMap.values()) {
            total += itemList.size();
        }
        if (hasSystemUid) {
            EngineConfig config = EngineConfig.getInstance(context);
            // Recomputed: stays true only when the engine is neither system uid nor has its hook
            // active; a false argument stays false.
            hasSystemUid = !config.isSystemUid() && !config.isHookActive();
        }

        int cleaned = 0;
        for (Map.Entry<TrashType, List<TrashItem>> entry : itemMap.entrySet()) {
            // Cancel is checked before each type and each item; the client then gets onCleanFinish
            // but no onTypeFinish for the unfinished type.
            if (cancelled) {
                if (callback != null) {
                    callback.onCleanFinish();
                }
                return;
            }

            TrashType type = entry.getKey();
            List<TrashItem> itemList = entry.getValue();
            if (callback != null) {
                callback.onTypeStart(type);
            }

            // Here all app caches go in one call, and the APP_CACHE items below are only counted,
            // not cleaned one by one.
            if (type == TrashType.APP_CACHE && hasSystemUid) {
                AppCacheScanner.clearAllAppCaches(context);
            }
            for (TrashItem item : itemList) {
                if (cancelled) {
                    if (callback != null) {
                        callback.onCleanFinish();
                    }
                    return;
                }

                if (item.type != TrashType.APP_CACHE || !hasSystemUid) {
                    item.clean(context);
                }
                cleaned++;
                if (callback != null) {
                    // Example: with total 8, the third item gives 3 * 100 / 8 = 37.
                    int progress = cleaned * 100 / total;
                    callback.onItemCleaned(progress, item);
                }
            }

            if (callback != null) {
                callback.onTypeFinish(type);
            }
        }

        if (callback != null) {
            callback.onCleanFinish();
        }
    }
}
