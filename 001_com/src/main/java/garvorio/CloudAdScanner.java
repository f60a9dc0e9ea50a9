/*
 * Asks a cloud service which ad behaviours apply to installed packages and keeps the answers in a
 * local cache. Each entry point refills resultMap from AppDataCacheManager, builds a request from
 * per-package md5 and signature data, posts it, and parses the reply into AdDetectResult objects.
 * While parsing, it writes each answer back into the resultMap records, which are then saved to
 * the cache. The batch path posts at most once a day and otherwise serves cached results; it
 * treats a "304" reply as "unchanged". init must run before any scan.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.optimizer.engine.addetect.AdDetectResult;
import com.daldato.optimizer.engine.addetect.a.ScanResult;

public class CloudAdScanner {
    /**
     * Debug 模式开关
     */
    public static final boolean DEBUG = ResFileUtils.debugEnabled;
    private static Context appContext;
    private static CloudAdScanner instance = null;
    private static AppDataCacheManager cacheStore;
    /**
     * Maps package name to its AdScanResult record. It is cleared at the start of each scan,
     * filled from the cache and by buildAppInfo, and updated by applyAdInfo before being saved.
     */
    private HashMap<String, AdScanResult> resultMap = new HashMap<String, AdScanResult>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        cacheStore = AppDataCacheManager.getInstance(appContext);
    }

    public static CloudAdScanner getInstance() {
        // Synchronizes on AdResReporter.class, the same monitor AdResReporter.getInstance uses.
        synchronized (AdResReporter.class) {
            if (instance == null) {
                instance = new CloudAdScanner();
            }
        }
        return instance;
    }

    public List<AdDetectResult> scanPackages(List<String> packages) {
        // Without a context or network, the method returns null before touching the cache or the
        // server.
        if (appContext == null || !NetworkUtils.isNetworkAvailable(appContext)) {
            // 没网络
            if (DEBUG) {
                Log.e("AdResCloudScan", "Network error,cloud scan failed");
            }
            return null;
        }
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance(appContext);
        if (moduleRegistry.isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_AD)) {
            // The stats event is sent only when the ad module is enabled; the scan goes ahead
            // either way.
            LibStatsReporter.getInstance(appContext).reportEvent("ye_ad", "ad_allc", 1);
        }

        List<AdDetectResult> resultList = null;
        // Must come before buildRequest, because buildAppInfo reuses the md5 data of cached
        // records and reads package data only for packages missing from the cache.
        loadCached(packages);
        long lastPostTime = AdDetectPrefs.getLastPostTime(appContext);
        // 86400000 ms is 24 hours. A post 10 hours ago serves cached results with no request. A
        // stored 0 or -1 puts the difference far above a day, so a request is sent.
        if (System.currentTimeMillis() - lastPostTime < 86400000) {
            resultList = getCachedResults();
        } else {
            JSONObject request = buildRequest(packages);
            String response = HttpUtils.create()
                    .reportWithRetries(appContext, request,
                            ConfigReader.getConfig(appContext, ServerUrls.adInfoUrl), 1);
            // A null response or a JSON error leaves resultList null, and then neither the post
            // time nor the cache changes.
            resultList = parseResponse(response);
            // Post time advances on any non-null response that parsed, including "304". The cache is
            // rewritten only when the response carries new data.
            if (response != null && ("304".equals(response) || resultList != null)) {
                AdDetectPrefs.setLastPostTime(appContext,
                        System.currentTimeMillis());
                if (!"304".equals(response)) {
                    cacheStore.saveScanResults(new ArrayList<AdScanResult>(resultMap.values()));
                }
            }
        }
        return resultList;
    }

    public AdDetectResult scanPackage(String packageName) {
        if (appContext == null || !NetworkUtils.isNetworkAvailable(appContext)) {
            // 没网络
            if (DEBUG) {
                Log.e("AdResCloudScan", "Network error,cloud scan failed");
            }
            return null;
        }
        ModuleRegistry moduleRegistry = ModuleRegistry.getInstance(appContext);
        if (moduleRegistry.isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_AD)) {
            LibStatsReporter.getInstance(appContext).reportEvent("ye_ad", "ad_allc", 1);
        }
        AdDetectResult result = null;
        // The single-package path always posts, with no one-day check.
        loadCachedResult(packageName);
        JSONObject request = buildSingleRequest(packageName);
        String response = HttpUtils.create()
                .report(appContext, request,
                        ConfigReader.getConfig(appContext, ServerUrls.adInfoUrl),
                        2);
        result = parseSinglePackageResponse(response, packageName);

        // The map is saved whatever the response was. After a failed request the records go back
        // without changes from applyAdInfo, apart from any new record buildAppInfo added.
        cacheStore.saveScanResults(new ArrayList<AdScanResult>(resultMap.values()));
        return result;
    }

    private List<AdDetectResult> parseResponse(String response) {
        List<AdDetectResult> resultList = null;
        if (response != null) {
            if ("304".equals(response)) {
                // 304表示数据与上次查询一样,从本地cache读取数据
                resultList = getCachedResults();
            } else {
                try {
                    resultList = new ArrayList<AdDetectResult>();
                    JSONObject json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("response");
                    // Reply entries are indexed by "pkg"; if two entries share a package, the
                    // later one wins, and entries for packages not in resultMap are ignored.
                    Map<String, JSONObject> map = new HashMap<String, JSONObject>();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        map.put(jsonObject.optString("pkg"), jsonObject);
                    }
                    // Iterating resultMap rather than the reply means only cached or requested
                    // packages produce results. A package with no reply entry or an empty adInfo
                    // gets type 2 and no AdDetectResult.
                    for (AdScanResult record : resultMap.values()) {
                        JSONObject info = map.get(record.packageName);
                        boolean handled = false;

                        if (info != null) {
                            String adInfo = info.optString("adInfo");
                            if (!TextUtils.isEmpty(adInfo)) {
                                List<ScanResult> scanItems = BehaviorJsonCodec
                                        .parseBehaviors(appContext,
                                                adInfo);
                                AdDetectResult detectResult = AdDetectorEngineHelper.buildResult(
                                        record.packageName, scanItems);
                                resultList.add(detectResult);
                                applyAdInfo(record, scanItems);
                                handled = true;
                            }
                        }

                        if (!handled) {
                            applyAdInfo(record, null);
                        }
                    }
                } catch (JSONException e) {
                    // The partial list is discarded, but records that applyAdInfo already changed
                    // keep their changes.
                    resultList = null;
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultList;
    }

    private AdDetectResult parseSinglePackageResponse(String response, String packageName) {
        AdDetectResult result = null;
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray array = json.getJSONArray("response");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    String pkg = jsonObject.optString("pkg");
                    // Entries for other packages are skipped. If several entries match, the last
                    // one with a non-empty adInfo decides the result.
                    if (TextUtils.isEmpty(pkg) || !pkg.equals(packageName)) {
                        if (DEBUG) {
                            Log.i("AdResCloudScan", "Cloud scan PkgName is not match!!");
                        }
                        continue;
                    } else {
                        String adInfo = jsonObject.optString("adInfo");
                        AdScanResult record = resultMap.get(packageName);
                        if (TextUtils.isEmpty(adInfo)) {
                            applyAdInfo(record, null);
                        } else {
                            List<ScanResult> scanItems = BehaviorJsonCodec.parseBehaviors(
                                    appContext, adInfo);
                            result = AdDetectorEngineHelper.buildResult(packageName, scanItems);
                            applyAdInfo(record, scanItems);
                        }
                    }
                }
            } catch (JSONException e) {
                // After a JSON error, result keeps whatever value entries read before the error
                // produced, or null.
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private JSONObject buildRequest(List<String> packages) {
        JSONObject json = new JSONObject();
        try {
            JSONArray appArray = new JSONArray();
            // Packages without an apk md5 are left out of the request and not added to resultMap.
            for (String packageName : packages) {
                JSONObject info = buildAppInfo(packageName);
                if (info != null) {
                    appArray.put(info);
                }
            }
            json.put("apps", appArray);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Records the outcome as a type code: 2 for no items (result ""), 3 for an empty item list,
     * and 4 for at least one item. Types 3 and 4 store the items as JSON.
     */
    private void applyAdInfo(AdScanResult record, List<ScanResult> scanItems) {
        if (scanItems == null) {
            record.result = "";
            record.resultType = 2;
        } else {
            record.result = BehaviorJsonCodec.toJson(scanItems);
            if (scanItems.size() == 0) {
                record.resultType = 3;
            } else {
                record.resultType = 4;
            }
        }
        resultMap.put(record.packageName, record);
    }

    private JSONObject buildSingleRequest(String packageName) {
        JSONObject json = new JSONObject();
        try {
            JSONArray appArray = new JSONArray();
            JSONObject info = buildAppInfo(packageName);
            if (info != null) {
                appArray.put(info);
            }
            json.put("apps", appArray);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private JSONObject buildAppInfo(String packageName) throws JSONException {
        JSONObject info = null;
        AdScanResult record = resultMap.get(packageName);
        if (record == null) {
            record = new AdScanResult(packageName);
            // Cached records keep their stored md5 data; only packages new to this call read it
            // from the package.
            record.md5Info = ApkMd5Info.getAppSignInfo(appContext, packageName);
        }
        if (record.md5Info == null || TextUtils.isEmpty(record.md5Info.apkMd5)) {
            return null;
        }
        info = new JSONObject();
        info.put("md5", record.md5Info.apkMd5);
        info.put("pkg", packageName);
        info.put("signmd5", record.md5Info.signatureMd5);
        info.put("sign", record.md5Info.sign);
        info.put("ver", record.md5Info.versionCode);
        info.put("vername", record.md5Info.versionName);
        // A record enters the map only once it has an md5, so an unknown package does not reach
        // the cache through this path.
        resultMap.put(packageName, record);
        return info;
    }

    public List<AdDetectResult> getCachedResults() {
        if (resultMap == null || resultMap.size() <= 0) {
            return null;
        }
        List<AdDetectResult> resultList = new ArrayList<AdDetectResult>();
        for (AdScanResult record : resultMap.values()) {
            // Only type 0 is skipped. Types 2, 3 and 4 all yield a result built from the stored
            // result string, including the empty one.
            if (record.resultType == 0) {
                continue;
            }
            List<ScanResult> scanItems = BehaviorJsonCodec.parseBehaviors(appContext,
                    record.result);
            AdDetectResult detectResult = AdDetectorEngineHelper.buildResult(record.packageName,
                    scanItems);
            resultList.add(detectResult);
        }
        return resultList;
    }

    /**
     * 查询本地存储的扫描结果数据
     */
    private void loadCached(List<String> packages) {
        // Clearing stops records from an earlier call leaking into this call's request, results or
        // cache save.
        resultMap.clear();
        List<AdScanResult> list = cacheStore.queryScanResults(packages);
        if (list != null) {
            for (AdScanResult record : list) {
                resultMap.put(record.packageName, record);
            }
        }
    }

    private void loadCachedResult(String packageName) {
        // Same reset as loadCached, narrowed to one package.
        resultMap.clear();
        AdScanResult record = cacheStore.getScanResult(packageName);
        if (record != null) {
            resultMap.put(record.packageName, record);
        }
    }
}
