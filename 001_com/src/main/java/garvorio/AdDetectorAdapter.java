/*
 * Implements the AdDatabase contract by sending each call to a local engine scan
 * (AdDetectorEngineHelper), a cloud lookup (CloudAdScanner) or a background report
 * (AdResReporter). Most methods first block on AdDetectorEngineHelper.waitForInit. Local scans run
 * under the shared scanLock, which AdResManager.updateResources also takes, so a scan never runs
 * while the data file is being replaced. getPlatform asks the cloud first and falls back to the
 * local engine.
 */
package garvorio;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.optimizer.engine.EngineManager;
import com.daldato.optimizer.engine.addetect.AdDatabase;
import com.daldato.optimizer.engine.addetect.AdDetectResult;
import com.daldato.optimizer.engine.addetect.DetectCallback;

public class AdDetectorAdapter implements AdDatabase {
    @Override
    public AdDetectResult findPlatform(String packageName) {
        AdDetectorEngineHelper.waitForInit();
        synchronized (AdDetectorEngineHelper.scanLock) {
            return AdDetectorEngineHelper.scanPackage(packageName);
        }
    }

    @Override
    public AdDetectResult findPlatformByKey(String keyword) {
        // Keyword lookup always yields null here; hasPlatform answers keyword questions through
        // isKnownAdKeyword instead.
        return null;
    }

    @Override
    public boolean load(Context context) {
        AdDetectorEngineHelper.waitForInit();
        boolean isSelected = false;
        try {
            // An IOException from EngineManager counts as "not selected", so load returns false
            // instead of throwing.
            isSelected = EngineManager.getInstance(context).isSelected("ad");
        } catch (IOException e) {
            isSelected = false;
            if (ResFileUtils.debugEnabled) {
                e.printStackTrace();
            }
        }
        return isSelected;
    }

    @Override
    public boolean update(Context context) {
        AdDetectorEngineHelper.waitForInit();
        boolean result = false;
        try {
            // Selecting the "ad" engine is the whole update; an IOException becomes a false
            // result.
            result = EngineManager.getInstance(context).select("ad");
        } catch (IOException e) {
            if (ResFileUtils.debugEnabled) {
                e.printStackTrace();
            }
            result = false;
        }
        return result;
    }

    @Override
    public List<AdDetectResult> scanPlatforms(List<String> packageNames, DetectCallback callback) {
        List<AdDetectResult> results = new ArrayList<AdDetectResult>();
        if (packageNames != null) {
            // The lock is held for the whole loop, and findPlatform takes it again on the same
            // thread, which Java monitors allow because they are reentrant.
            synchronized (AdDetectorEngineHelper.scanLock) {
                int totalCount = packageNames.size();
                int scanCount = 0;
                for (String packageName : packageNames) {
                    // The counter is raised before the callback, so progress is 1-based: for three
                    // packages the callback sees (3,1), (3,2), (3,3).
                    scanCount++;
                    AdDetectResult result = this.findPlatform(packageName);
                    if (result != null) {
                        results.add(result);
                    }
                    if (callback != null) {
                        // A false return from the callback stops the scan after the current
                        // package, whose result has already been added if it was non-null.
                        if (!callback.onPlatformMatched(totalCount,
                                scanCount, packageName, result)) {
                            break;
                        }
                    }
                }
            }
        }
        // An empty list is turned into null, so callers get null both for a null input and for a
        // scan that matched nothing.
        if (results.size() <= 0) {
            return null;
        } else {
            return results;
        }
    }

    @Override
    public List<AdDetectResult> findPlatforms(List<String> packageNames) {
        AdDetectorEngineHelper.waitForInit();
        // Batch lookups go only to the cloud and return null when there is no network.
        return CloudAdScanner.getInstance().scanPackages(packageNames);
    }

    @Override
    public void removePlatforms(List<String> packageNames) {
        AdDetectorEngineHelper.waitForInit();
        AdResReporter reporter = AdResReporter.getInstance();
        // If a report is already running, reportPackages drops this request rather than queueing
        // it.
        reporter.reportPackages(packageNames, null);
    }

    @Override
    public void savePlatform(String packageName, int errorCode, String errorMsg) {
        AdDetectorEngineHelper.waitForInit();
        List<String> packageNames = new ArrayList<String>();
        packageNames.add(packageName);
        String ext = null;
        // Only error codes 4, 2 and 0 are reported, and any other code does nothing. If building
        // the JSON fails, ext stays null and the report is sent without it.
        if (errorCode == 4 || errorCode == 2 || errorCode == 0) {
            try {
                JSONObject extJson = new JSONObject()
                        .put("ec", errorCode)
                        .put("reason", errorMsg);
                ext = extJson.toString();
            } catch (JSONException e) {
                if (ResFileUtils.debugEnabled) {
                    e.printStackTrace();
                }
            }
            AdResReporter reporter = AdResReporter.getInstance();
            reporter.reportPackages(packageNames, ext);
        }
    }

    @Override
    public boolean hasPlatform(String packageName) {
        return AdDetectorEngineHelper.isKnownAdKeyword(packageName);
    }

    @Override
    public AdDetectResult getPlatform(String packageName) {
        AdDetectorEngineHelper.waitForInit();
        // The lock is held across the cloud request too, so local scans wait for the network round
        // trip.
        synchronized (AdDetectorEngineHelper.scanLock) {
            AdDetectResult result = null;
            CloudAdScanner cloudScanner = CloudAdScanner.getInstance();
            result = cloudScanner.scanPackage(packageName);
            // A null cloud answer (no network, no matching entry, unparseable reply) falls back to
            // the local engine.
            if (result == null) {
                result = this.findPlatform(packageName);
            }
            return result;
        }
    }
}
