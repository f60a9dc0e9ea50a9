/*
 * Static entry point for ad detection. init wires up the shared context, package manager, debug
 * flag and helper modules, then marks the engine ready and wakes any thread blocked in
 * waitForInit. scanPackage resolves a package's APK path and reuses a cached JSON scan result from
 * AppDataCacheManager when one is usable. Otherwise it runs the AdDetectorEngine scan and stores
 * the new result. Either way, buildResult turns the ScanResult list into an AdDetectResult.
 * Platform, detector and type lookups go through the AdPlatformRegistry cache, and data-version
 * calls go straight to the AdDetectorEngine singleton.
 */
package garvorio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.addetect.AdDetectResult;
import com.daldato.optimizer.engine.addetect.a.AdBehavior;
import com.daldato.optimizer.engine.addetect.a.AdPlatform;
import com.daldato.optimizer.engine.addetect.a.PermissionParser;
import com.daldato.optimizer.engine.addetect.a.ScanResult;
import com.daldato.optimizer.engine.addetect.engine.AdDetectorEngine;

import java.util.Arrays;
import java.util.List;

/**
 * 广告引擎接口<br>
 * 广告引擎在进行扫描前，必须进行init()。<p>
 * 
 * 此interface的方法可能不是线程安全的
 */
@SuppressWarnings("unchecked")
public class AdDetectorEngineHelper {

    public static Object scanLock = new Object();
    /**
     * Monitor for the init handshake: init sets initialized and calls notifyAll while holding it,
     * and waitForInit waits on it.
     */
    public static Object initLock = new Object();
    public static Context appContext = null;
    private static PackageManager packageManager = null;
    private static boolean debug;
    /**
     * Volatile so the unlocked first check in waitForInit sees the value init wrote; nothing here
     * ever sets it back to false.
     */
    private static volatile boolean initialized = false;

    /**
     * 初始化引擎
     * 
     * @param context
     */
    public static void init(Context context) {
        // The passed context is kept as is, while the modules below receive its application
        // context; scanPackage treats a null appContext or packageManager as not initialised and
        // returns null.
        appContext = context;
        packageManager = context.getPackageManager();

        // setFlags must run first, because debug is copied from ResFileUtils.debugEnabled on the
        // next step, and AppDataCacheManager and AppInfoStore read the same flag into their DEBUG
        // constants when their classes load.
        ResFileUtils.setFlags(EngineConfig.DEBUG, EngineConfig.useOnlineServer);

        debug = ResFileUtils.debugEnabled;

        AdResReporter.init(context.getApplicationContext());
        CloudAdScanner.init(context.getApplicationContext());

        AdResManager.setContext(context.getApplicationContext());

        PermissionParser.setContext(context.getApplicationContext());

        SignatureUtils signatureUtils = SignatureUtils.getInstance(context.getApplicationContext());

        // The installed-package signature scan runs before the ready flag is set, so waitForInit
        // callers stay blocked until it has finished or their timeout ends.
        signatureUtils.scanInstalledPackages();

        synchronized (initLock) {
            if (debug) {
                Log.e("AdDetectorEngineHelper", "init complete,notify all thread");
            }
            // The flag is set and notified inside the lock, and waitForInit rechecks it inside the
            // same lock, so a waiter cannot miss the wakeup between its check and its wait.
            initialized = true;

            initLock.notifyAll();
        }

    }

    public static AdPlatform getPlatform(int platformId) {
        return AdPlatformRegistry.getPlatform(platformId);
    }

    public static AdPlatform findPlatform(String adKey) {
        return AdPlatformRegistry.findPlatform(adKey);
    }

    public static AdBehavior getDetector(int type) {
        return AdPlatformRegistry.getDetector(type);
    }

    public static int getTypeId(String name) {
        return AdPlatformRegistry.getTypeId(name);
    }

    public static AdDetectResult scanPackage(String packageName) {
        AdDetectResult result = null;
        if (appContext == null || packageManager == null) {
            if (debug) {
                Log.e("AdDetectorEngineHelper", "please init this module!!!!!!!!!!");
            }
            return result;
        }

        // The usage event is reported on every call while the ad module is enabled, before the
        // package is resolved, so calls for packages that are not installed are counted too.
        if (ModuleRegistry.getInstance(appContext).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_AD)) {
            LibStatsReporter.getInstance(appContext).reportEvent("ye_ad", "ad_one", 1);
        }

        String path = null;
        try {
            // sourceDir is the installed APK path handed to the engine; a package that is not
            // installed makes the method return null.
            path = packageManager.getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            if (debug) {
                e.printStackTrace();
            }
            return result;
        }

        List<ScanResult> list = null;

        AdScanResult scanInfo = AppDataCacheManager.getInstance(appContext).getScanResult(packageName);

        // Rescan when there is no cache record, when the stored type is 0, or when it is type 2
        // with an empty result; getScanResult reports type 0 when it has no stored row or the md5
        // record shows a change. Example: the first call for a package finds no row, gets type 0,
        // scans, and stores the JSON as type 1; the next call takes the else branch and parses
        // that JSON.
        if (scanInfo == null || (scanInfo.resultType == 2 && TextUtils.isEmpty(scanInfo.result))
                || scanInfo.resultType == 0) {
            ScanResult[] arr = AdDetectorEngine.getInstance().scanApk(path, packageName);
            if (arr != null) {
                list = Arrays.asList(arr);
            }

            // A null array from the engine leaves list null, and its encoding is still stored as
            // type 1, so later calls take the cached branch instead of scanning again.
            String scanResultJson = BehaviorJsonCodec.toJson(list);

            // updateScanResult writes type 1 and leaves an existing row untouched unless its type
            // is 0 or 2.
            AppDataCacheManager.getInstance(appContext).updateScanResult(packageName, scanResultJson);

        } else { // get from cache

            list = BehaviorJsonCodec.parseBehaviors(appContext, scanInfo.result);

        }

        result = buildResult(packageName, list);

        return result;
    }

    /**
     * Only scan entries whose platform id resolves to a platform contribute; each adds that
     * platform's category flags and its matched ids. A null list gives a result with no
     * detections.
     */
    public static AdDetectResult buildResult(String packageName, List<ScanResult> list) {
        AdDetectResult result = new AdDetectResult(packageName, appContext);
        if (list != null) {
            for (ScanResult re : list) {
                AdPlatform p = AdPlatformRegistry.getPlatform(re.platformId);
                if (p != null) {
                    if (debug) {
                        Log.d("AdDetectorEngineHelper",
                                "scanpkg: " + packageName + "; adPlatformName:" + p.keyName + "; isHighRisk:" + p.enabled);
                    }
                    result.addFlags(p.category);
                    result.addDetection(p.platformId, re.matchedIds);
                }
            }
        }

        return result;
    }

    /**
     * Returns at once once init has finished; otherwise blocks until the notifyAll in init, the
     * 30-second timeout or an interrupt, whichever comes first, so returning does not by itself
     * prove that init completed.
     */
    public static void waitForInit() {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    try {
                        // wait at most 30 seconds for init()
                        initLock.wait(30000);
                    } catch (InterruptedException e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears only the registry's platform, detector and keyword caches; scan results held by
     * AppDataCacheManager are kept.
     */
    public static void clearCache() {
        AdPlatformRegistry.clearCache();
    }

    public static int getDataVersion() {
        return AdDetectorEngine.getInstance().getDataVersion();
    }

    public static int[] getDataVersionsByPath(String path) {
        return AdDetectorEngine.getInstance().getDataVersionByPath(path);
    }

    public static int getOriginalDataVersion() {
        return AdDetectorEngine.getInstance().getOriginalDataVersion2();
    }

    public static int setDataFile(String path) {
        return AdDetectorEngine.getInstance().setDataFile2(path);
    }

    public static int getEngineVersion() {
        return AdDetectorEngine.getInstance().getDataSupportVersion();
    }

    public static boolean isKnownAdKeyword(String name) {
        return AdPlatformRegistry.containsKeyword(name);
    }

    /**
     * Returns the AdDetectorEngine.LOCK object itself, so synchronising on the result locks the
     * same monitor as any code using that field.
     */
    public static Object getEngineLock() {
        return AdDetectorEngine.LOCK;
    }
}
