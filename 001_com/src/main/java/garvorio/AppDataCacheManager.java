/*
 * Keeps per-package ad scan results in AppInfoStore and APK fingerprint records in Md5Store, and
 * decides when a stored result still counts. A result is used only while the package's md5 record
 * is current: recreateMd5IfStale rebuilds the record whenever its lastModified differs from the
 * installed package's. A record that reports a modification makes reads return type 0 with no
 * result, which scanPackage in AdDetectorEngineHelper treats as needing a rescan. One process-wide
 * instance is built from the first context given to getInstance, and every public method
 * synchronises on it, so store reads and writes from different threads do not interleave.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告引擎结果缓存管理器
 * 
 * 通过AdScanResult对象,调用getScanResult(packageName)方法获得扫描结果.<br>
 * 通过saveScanResults(List<AdScanResult>)方法存储扫描结果.
 */

public class AppDataCacheManager {
    /**
     * Copied once when the class loads, so later changes to ResFileUtils.debugEnabled are not seen
     * here.
     */
    public static final boolean DEBUG = ResFileUtils.debugEnabled;
    private Context context;
    private Md5Store md5Store;
    private AppInfoStore appInfoStore;
    private static AppDataCacheManager instance;

    private AppDataCacheManager(Context context) {
        this.context = context.getApplicationContext();
        this.md5Store = new Md5Store(this.context);
        this.appInfoStore = new AppInfoStore(this.context);
    }

    /**
     * Later calls ignore their context argument; the instance keeps the application context of the
     * first caller.
     */
    public static AppDataCacheManager getInstance(Context context) {
        synchronized (AppDataCacheManager.class) {
            if (instance == null) {
                instance = new AppDataCacheManager(context);
            }
        }

        return instance;
    }

    /*
     * 根据PkgName 获得MD5,版本信息 在数据库中获得。
     */
    public synchronized ApkMd5Info getMd5(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        ApkMd5Info apkMd5Info = md5Store.query(pkgName);
        // A missing or stale record comes back recreated and with its modified state reset; the
        // result can still be null.
        return getValidMd5(apkMd5Info, pkgName);
    }

    public synchronized void removeCache(ApkMd5Info md5) {
        if (md5 != null) {
            // The stored result row is deleted only when saving the md5 record succeeds, so the
            // next getScanResult finds no row and reports type 0.
            if (md5Store.save(md5)) {
                appInfoStore.deleteByPkg(md5.packageName);
            }
        }
    }

    /**
     * 获得扫描结果
     */
    public synchronized AdScanResult getScanResult(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        AdScanResult result = null;

        ApkMd5Info apkMd5Info = md5Store.query(packageName);
        // if the user may not have a md5Info ,create one
        apkMd5Info = recreateMd5IfStale(apkMd5Info, packageName);
        if (apkMd5Info == null) {
            return null;
        }

        // On a reported change the stored row is ignored and the modified state is reset on this
        // in-memory record only; nothing is written back to Md5Store here.
        if (apkMd5Info.isModified()) {
            // need rescan
            apkMd5Info.resetModified(apkMd5Info.lastModified);

            if (DEBUG) {
                Log.i("AppDataCacheManager", "pkg : " + packageName + "  reCreateMD5 isModify : true");
            }
        } else {
            result = appInfoStore.queryByPkg(packageName);
        }

        // Falls back to a new type-0 result with no text, so a non-empty package name with md5
        // info never yields null.
        if (result == null) {
            result = new AdScanResult(packageName);
            result.resultType = 0;
        }
        result.md5Info = apkMd5Info;

        return result;
    }

    /**
     * 清除单个缓存
     * 
     * @param packageName
     */
    public synchronized void removePackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // 移除存储信息
            appInfoStore.deleteByPkg(packageName);
            // 移除MD5信息
            md5Store.delete(packageName);

            if (DEBUG) {
                Log.i("AppDataCacheManager", "Success Remove Cache and md5 PkgName : " + packageName);
            }
        }
    }

    /**
     * 清除所有的缓存。
     */
    public synchronized void clearAll() {
        // Only scan results are removed; md5 records in Md5Store stay.
        appInfoStore.clearAll();

        if (DEBUG) {
            Log.i("AppDataCacheManager", "Success Remove all Cache ");
        }
    }

    /**
     * 存储应用扫描结果。<br>
     * 
     * @param scanResults
     */
    public synchronized void saveScanResults(List<AdScanResult> scanResults) {
        if (scanResults == null || scanResults.size() == 0) {
            return;
        }

        // Type-2 results that would replace a stored type-1 row are left out of the insert, but
        // every entry still gets its md5 check below.
        List<AdScanResult> needUpdateScanResults = filterUpdatable(scanResults);

        appInfoStore.insertAll(needUpdateScanResults);

        for (AdScanResult appScanResult : scanResults) {
            // The return value is discarded; the call resets the modified state on the entry's own
            // md5 info when that info is still current.
            getValidMd5(appScanResult.md5Info, appScanResult.packageName);
        }

    }

    /**
     * 更新单个apk的扫描结果
     * 
     * @param packageName
     * @param apkScanResult
     */
    public synchronized void updateScanResult(String packageName, String apkScanResult) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        AdScanResult scanResult = appInfoStore.queryByPkg(packageName);
        if (scanResult != null) {
            // 已经扫描过, 仅类型 0 或 2 的结果会被覆盖
            if (scanResult.resultType != 0 && scanResult.resultType != 2) {
                return;
            }
        } else {
            scanResult = new AdScanResult();
        }

        scanResult.packageName = packageName;
        scanResult.result = apkScanResult;
        // Every locally scanned result is stored as type 1, which shouldSave keeps from being
        // replaced by later type-2 results and which scanPackage reads from cache.
        scanResult.resultType = 1;
        // 获取apk(安装包)MD5
        ApkMd5Info apkMd5Info = md5Store.query(packageName);

        getValidMd5(apkMd5Info, packageName);

        appInfoStore.insert(scanResult);

        if (DEBUG) {
            Log.i("AppDataCacheManager", "Success update Local Scan Result PackageName : " + scanResult.packageName + " Type : "
                    + scanResult.resultType + " result : " + apkScanResult);
        }

    }

    /**
     * 查询缓存中的扫描结果
     */

    public synchronized List<AdScanResult> queryScanResults(List<String> packageNames) {
        // Null or empty input returns null, not an empty list.
        if (packageNames == null || packageNames.size() == 0) {
            return null;
        }

        List<AdScanResult> scanResults = appInfoStore.queryScanResults(packageNames);

        // Results whose md5 record reports a modification come back as type 0 with no result.
        // Unchanged packages keep their stored result.
        scanResults = fillMd5Info(scanResults);

        return scanResults;
    }

    private List<AdScanResult> filterUpdatable(List<AdScanResult> scanResults) {
        List<AdScanResult> updatables = new ArrayList<AdScanResult>();

        for (AdScanResult scanInfo : scanResults) {
            if (shouldSave(scanInfo)) {
                updatables.add(scanInfo);

                if (DEBUG) {
                    Log.i("AppDataCacheManager", "Success update scan packageName: " + scanInfo.packageName + " type : "
                            + scanInfo.resultType + " result : " + scanInfo.result);
                }

            }
        }

        return updatables;
    }

    /**
     * 根据数据库查询情况和内存扫描结果，决定是否要进行进行保存json
     * 
     * @param scanInfo
     * @return
     */
    private boolean shouldSave(AdScanResult scanInfo) {
        // Example: an incoming type-2 result for a package whose stored row is type 1 gives false;
        // with no stored row, a stored type 0 or 2, or any incoming type other than 2, it gives
        // true.
        boolean should = true;

        if (scanInfo.resultType == 2) {
            AdScanResult scanResultRead = appInfoStore.queryByPkg(scanInfo.packageName);

            if (scanResultRead != null) {
                // database scan not empty
                if (scanResultRead.resultType == 1) {
                    // not need update
                    should = false;
                }
            }
        }

        return should;
    }

    /**
     * 调用该方法 获得完整的 有效的MD5 <br>
     * 如果没有，则生成新的MD5
     * 
     * @param apkMd5Info
     * @param pkgName
     * @return
     */
    private ApkMd5Info getValidMd5(ApkMd5Info apkMd5Info, String pkgName) {
        // Stale or missing records are rebuilt first, then any modified state is reset, so callers
        // get a record that reads as unchanged.
        apkMd5Info = recreateMd5IfStale(apkMd5Info, pkgName);
        if (apkMd5Info != null) {
            if (apkMd5Info.isModified()) {
                apkMd5Info.resetModified(apkMd5Info.lastModified);
            }
        }

        return apkMd5Info;
    }

    // 生成最新的MD5
    private ApkMd5Info recreateMd5IfStale(ApkMd5Info apkMd5Info, String pkgName) {
        // if it is not same ,create a MD5
        if (apkMd5Info == null
                || apkMd5Info.lastModified != PackageUtils.getLastModified(context, apkMd5Info.packageName)) {
            // A null record, or one whose lastModified no longer matches the installed package, is
            // replaced by a newly created one; the comparison uses the record's packageName while
            // creation uses pkgName.
            apkMd5Info = ApkMd5Info.create(context, pkgName);
            if (DEBUG) {
                Log.i("AppDataCacheManager", "pkg : " + pkgName + "  reCreateMD5");
            }
        }

        return apkMd5Info;
    }

    // 给扫描结果列表加 1、md5值，2. md5信息
    private List<AdScanResult> fillMd5Info(List<AdScanResult> scanResults) {
        // A null list stays null; otherwise every entry is kept in order.
        List<AdScanResult> result = null;
        if (scanResults != null) {
            result = new ArrayList<AdScanResult>();
            for (AdScanResult scanInfo : scanResults) {
                scanInfo.md5Info = recreateMd5IfStale(scanInfo.md5Info, scanInfo.packageName);
                if (scanInfo.md5Info != null && scanInfo.md5Info.isModified()) {
                    scanInfo.md5Info.resetModified(scanInfo.md5Info.lastModified);
                    // Type 0 with no result is the same state getScanResult returns for a changed
                    // package, marking it for a rescan.
                    scanInfo.resultType = 0;
                    scanInfo.result = null;
                }
                result.add(scanInfo);
            }
        }
        return result;
    }

}
