/*
 * Measures the cache size of every installed app and reports each app with a nonzero cache as an
 * APP_CACHE item. It also offers static helpers that clear caches for one package or for all
 * packages. scan hands off to scanAppCache, which walks PackageManager's installed list, asks
 * getAppCacheSize for each package's cache size and sends progress and found items to the
 * inherited listener. getTotalCacheSize reuses the same walk only to get the summed size. The
 * clearing helpers use ComponentSwitcher when EngineConfig reports a system uid or an active hook,
 * and otherwise use ApkInfoReader or CacheSizeHelper.
 */
package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashType;

import java.util.List;

public class AppCacheScanner extends BaseScanner {
    public AppCacheScanner(Context context, TrashScanCallback callback) {
        super(context, callback);
    }

    @Override
    public void scan(List<TrashItem> result, int progressStart, int progressEnd) {
        scanAppCache(result, progressStart, progressEnd);
    }

    /**
     * 扫描系统中各应用的缓存
     *
     * @return 应用缓存大小
     */
    private long scanAppCache(List<TrashItem> trashList, int progressStart, int progressEnd) {
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance(context);
        if (moduleRegistry.isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_trash", "tr_sac", 1);
        }

        int progressRange = progressEnd - progressStart;
        long appCacheSize = 0;

        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> apps = manager.getInstalledApplications(0);

        int count = apps.size();
        for (int i = 0; i < count; i++) {
            if (cancelled) {
                break;
            }

            ApplicationInfo app = apps.get(i);

            if (listener != null) {
                // Progress grows in step with the app index. With a range of 100 and 50 apps, app
                // 10 reports progressStart + 20. Multiplying before dividing keeps integer
                // precision, and count is at least 1 inside the loop.
                int percent = progressRange * i / count;
                String packageName = app.loadLabel(manager).toString();
                listener.onScanProgress(progressStart + percent, packageName);
            }

            long cacheSize = getAppCacheSize(context, app.packageName);
            // Apps with no cache produce no item and no onTrashFound call.
            if (cacheSize == 0) {
                continue;
            }

            TrashItem item = new TrashItem();
            item.type = TrashType.APP_CACHE;
            item.packageName = app.packageName;
            // The sanitized app label goes into cachePath, while path holds the app's source
            // directory.
            item.cachePath = TextSanitizer.sanitize(app.loadLabel(manager).toString());
            item.path = app.sourceDir;
            item.size = cacheSize;

            if (trashList != null)
                trashList.add(item);

            appCacheSize += cacheSize;

            if (listener != null) {
                listener.onTrashFound(item);
            }
        }
        return appCacheSize;
    }

    /**
     * 清理所有应用的缓存
     */
    public static void clearAllAppCaches(Context context) {
        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> apps = manager.getInstalledApplications(0);
        int count = apps.size();
        ApplicationInfo info;

        for (int i = 0; i < count; i++) {
            info = apps.get(i);
            ComponentSwitcher.tryClearCache(context, info.packageName);
        }
    }

    /**
     * 清理指定包的缓存
     */
    public static void cleanAppCache(Context context, String packageName) {
        EngineConfig config = EngineConfig.getInstance(context);
        boolean fallback = true;
        if (config.isSystemUid() || config.isHookActive()) {
            if (ComponentSwitcher.tryClearCache(context, packageName)) {
                fallback = false;
            }
        }
        if (fallback) {
            ApkInfoReader.requestClearCache(context, packageName);
        }
    }

    /**
     * 清除所有应用缓存
     */
    public static void cleanCaches(Context context) {
        EngineConfig config = EngineConfig.getInstance(context);
        if (config.isSystemUid() || config.isHookActive()) {
            clearAllAppCaches(context);
        } else {
            CacheSizeHelper.clearAllCaches(context);
        }
    }

    /**
     * 获取应用缓存大小
     */
    public static long getAppCacheSize(Context context, String pkgName) {
        // Passes the system-uid flag, so CacheSizeHelper can measure differently for privileged
        // and normal processes.
        return CacheSizeHelper.getCacheSize(context, pkgName, EngineConfig.getInstance(context).isSystemUid());
    }

    /**
     * 获取系统中应用的缓存总大小
     */
    public static long getTotalCacheSize(Context context) {
        // Builds a throwaway scanner with a null callback and a null result list, so only the
        // summed size comes back.
        return new AppCacheScanner(context, null).scanAppCache(null, 0, 100);
    }
}
