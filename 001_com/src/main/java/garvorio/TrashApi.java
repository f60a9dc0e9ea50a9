/*
 * Schedules and runs the automatic app-cache and thumbnail cleans. Each schedule call sets an
 * alarm through AlarmEventManager under a fixed action string. The run handlers reschedule the
 * next run, do the work and bump a counter in TrashPrefs. The thumbnail run drives TrashManager
 * synchronously: it starts a scan, blocks on a latch until the callback fills the result map,
 * waits for the handler to stop, then starts the clean and blocks on a second latch until the
 * clean finishes.
 */
package garvorio;

import android.app.AlarmManager;
import android.content.Context;

import com.daldato.optimizer.engine.trash.TrashCleanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashManager;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashScanHandler;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TrashApi {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static final String TAG = "TrashPubApi";

    /**
     * Milliseconds in a day; multiplying the int day count by this long value gives a long
     * product, so large day counts do not overflow.
     */
    private static final long ONE_DAY_MS = 86400000L;

    /**
     * Schedule app cache clean task
     *
     * @param context
     * @param rightNow
     *            true to clean app cache right now, false to clean app cache
     *            later, according to user's setting.
     */
    public static void scheduleAppCacheClean(Context context, boolean rightNow) {
        if (DEBUG) {
            EngineLog.debug(TAG, "schedule app cache clean task");
        }

        long now = System.currentTimeMillis();
        String action = "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN";
        // Either now, or now plus the configured number of days; with the default of 1 day the
        // alarm is 86,400,000 ms ahead.
        long triggerTime = rightNow ? now : now + TrashPrefs.getAutoCacheDays(context)
                * ONE_DAY_MS;

        AlarmEventManager.scheduleEvent(context, action, triggerTime);
    }

    public static void cancelAppCacheClean(Context context) {
        if (DEBUG) {
            EngineLog.debug(TAG, "cancel app cache clean task");
        }

        String action = "com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN";
        AlarmEventManager.cancelEvent(context, action);
    }

    /**
     * Schedule thumbnail clean task
     *
     * @param context
     * @param rightNow
     *            true to clean thumbnail right now, false to clean thumbnail
     *            later, according to user's setting.
     */
    public static void scheduleThumbnailClean(Context context, boolean rightNow, boolean canRetry) {
        if (DEBUG) {
            EngineLog.debug(TAG, "schedule thumbnail clean task, rightNow: " + rightNow
                    + ", retry: " + canRetry);
        }

        long now = System.currentTimeMillis();
        String action = "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN";
        // Three cases: rightNow fires one second ahead; otherwise a retry fires after
        // AlarmManager.INTERVAL_HALF_DAY; otherwise the alarm fires after the configured number of
        // days, 30 by default.
        long triggerTime = rightNow ? (now + 1000) : canRetry ? (now + AlarmManager.INTERVAL_HALF_DAY) : (now + TrashPrefs
                .getAutoThumbnailDays(context) * ONE_DAY_MS);

        AlarmEventManager.scheduleEvent(context, action, triggerTime);
    }

    public static void cancelThumbnailClean(Context context) {
        if (DEBUG) {
            EngineLog.debug(TAG, "cancel thumbnail clean task");
        }

        String action = "com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN";
        AlarmEventManager.cancelEvent(context, action);
    }

    /**
     * This is an execution handler for app cache clean
     *
     * @param context
     */
    public static void runAppCacheClean(Context context) {
        if (DEBUG) {
            EngineLog.debug(TAG, "app cache clean triggered");
        }

        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_trash", "tr_aca", 1);
        }

        // The next run is scheduled before cleaning, so the alarm chain continues even if
        // cleanCaches throws.
        scheduleAppCacheClean(context, false);
        AppCacheScanner.cleanCaches(context);
        TrashPrefs.incrementAutoCacheCount(context);
    }

    /**
     * This is an execution handler for thumbnail clean
     *
     * @param context
     */
    public static void runThumbnailClean(Context context) {
        if (DEBUG) {
            EngineLog.debug(TAG, "thumbnail clean triggered");
        }

        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_trash", "tr_act", 1);
        }

        boolean hasThumbnail = scanAndCleanThumbnails(context);
        // When the scan was skipped or abandoned, the next attempt is a half-day retry instead of
        // the full interval, and the counter is not bumped.
        scheduleThumbnailClean(context, false, !hasThumbnail);
        if (hasThumbnail) {
            TrashPrefs.incrementAutoThumbnailCount(context);
        }
    }

    /**
     * @return true if the thumbnail scan and clean were run, otherwise false
     */
    private static boolean scanAndCleanThumbnails(Context context) {
        boolean hasThumbnail = false;

        String[] sdcardDirs = TrashPrefs.getSdcardDirs(context);
        // The whole scan and clean is skipped when hasFilesIn reports nothing for the stored
        // roots.
        boolean hasSdcard = TrashScanHandler.hasFilesIn(sdcardDirs);
        if (DEBUG) {
            EngineLog.debug(TAG,
                    "sdcardDirs for thumbnail clean: " + Arrays.toString(sdcardDirs)
                            + ", hasSdcard: " + hasSdcard);
        }

        if (hasSdcard) {
            // Count of one, released by the single onScanComplete call.
            final CountDownLatch scanLatch = new CountDownLatch(1);

            final HashMap<TrashType, List<TrashItem>> resultMap =
                    new HashMap<TrashType, List<TrashItem>>();

            TrashManager manager = TrashManager.getInstance(context);
            TrashType[] types = new TrashType[] {
                TrashType.THUMBNAIL
            };

            TrashScanCallback listener = new ThumbnailResultListener(resultMap, scanLatch);
            final TrashScanHandler scanHandler = manager.scanTrash(types, listener, sdcardDirs);

            try {
                // An interrupt here abandons the run and returns false, so the caller schedules a
                // retry.
                scanLatch.await();
            } catch (InterruptedException e) {
                return hasThumbnail;
            }

            // Polls every 100 ms until the handler stops running, so the clean starts only after
            // the scan has fully ended; an interrupt is logged and polling continues.
            while (scanHandler.isRunning()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    EngineLog.warnWithException(TAG, "thread interrupted", e);
                }
            }

            final CountDownLatch cleanLatch = new CountDownLatch(1);

            TrashCleanCallback cb = new CleanCompletionListener(cleanLatch);
            scanHandler.startClean(resultMap, cb, false);

            try {
                // An interrupt while waiting is ignored, and the method still reports that the run
                // happened.
                cleanLatch.await();
            } catch (InterruptedException e) {
            }

            // True means the scan and clean ran, not that any thumbnail was found.
            hasThumbnail = true;
        }

        return hasThumbnail;
    }
}
