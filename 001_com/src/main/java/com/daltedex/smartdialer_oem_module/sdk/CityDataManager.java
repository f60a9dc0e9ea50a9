/*
 * Answers SDK queries about yellow-page city data by delegating to the YellowPageManager
 * singleton, and deletes a city's data files from external storage. Each public query first
 * reports itself as an analytics event and, when the ENABLE_DATA_SEND preference is set, as a
 * usage record. It then checks that YellowPageManager is initialized before touching it. Failures
 * are logged and come back as a null list or false rather than as an exception, so callers must
 * check the result.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.Context;
import android.util.Log;

import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.YellowPageInfo;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer.yellowpage.YellowPagePackage;
import com.daltedex.smartdialer_oem_module.sdk.element.CityInfo;
import com.daltedex.usage.UsageRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityDataManager
{

    private static final String TAG = "CityDataManager";

    /**
     * Used only to attach analytics events to the caller's context.
     */
    private Context mContext;

    public CityDataManager(final Context context, final String dataPath) {
        mContext = context;
    }

    /**
     * Returns null, not an empty list, when the manager is not initialized, when the update object
     * is missing, or when there are no packages. Null package entries are skipped, so the list can
     * be shorter than the package array.
     */
    public ArrayList<CityInfo> getAllCitiesInfo() {
        // Log the action.
        if (TLog.DBG) TLog.e(TAG, "getAllCitiesInfo");
        UmengDataCollect.onEvent(mContext, "ACTION_GET_ALLCITIES");
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            UsageRecorder.record("TYPE_API_USAGE"
                    , "ACTION_GET_ALLCITIES"
                    , new HashMap<String, Object>());
        }
        ArrayList<CityInfo> resultArray = null;

        if (!YellowPageManager.isInitialized()) {
            Log.e(TAG, "YellowPageManager not initialized");
        } else if (YellowPageManager.getInstance().getYellowPageUpdate() == null) {
            Log.e(TAG, "YellowPageUpdate is null");
        } else {
            YellowPagePackage[] allPackage = YellowPageManager.getInstance().getYellowPageUpdate().
                    getYellowPagePackages(false, true);
            if (allPackage == null || allPackage.length == 0) {
                Log.e(TAG, "all package array is null");
            } else {
                // Capacity is the package count. For example, 3 packages with one null entry yield
                // a list of 2 cities.
                resultArray = new ArrayList<CityInfo>(allPackage.length);
                if (TLog.DBG) TLog.e(TAG, "getAllCitiesInfo count: " + allPackage.length);
                for (YellowPagePackage yp : allPackage) {
                    if (yp == null) {
                        Log.e(TAG, "all package item is null");
                    } else {
                        // The package's main data size is reported as the city size.
                        resultArray.add(new CityInfo(yp.cityId, yp.cityName, yp.mainSize));
                    }
                }
            }
        }
        return resultArray;

    }

    /**
     * Lists the cities whose data is already on the device. Unlike getAllCitiesInfo, it does not
     * need the update object. It returns null when the manager is not initialized or has no
     * downloaded cities.
     */
    public ArrayList<CityInfo> getDownloadedCitiesInfo() {
        // Log the action.
        if (TLog.DBG) TLog.e(TAG, "getDownloadedCitiesInfo");
        UmengDataCollect.onEvent(mContext, "ACTION_GET_DOWNLOADEDCITIES");
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            UsageRecorder.record("TYPE_API_USAGE"
                    , "ACTION_GET_DOWNLOADEDCITIES"
                    , new HashMap<String, Object>());
        }
        ArrayList<CityInfo> resultArray = null;

        if (!YellowPageManager.isInitialized()) {
            Log.e(TAG, "YellowPageManager not initialized");
        } else {
            ArrayList<YellowPageInfo> allPackage = YellowPageManager.getInstance().getDownloadedCities();
            if (allPackage == null || allPackage.size() == 0) {
                Log.e(TAG, "download package array is null");
            } else {
                resultArray = new ArrayList<CityInfo>(allPackage.size());
                if (TLog.DBG) TLog.e(TAG, "getDownloadedCitiesInfo count: " + allPackage.size());


                for (YellowPageInfo yp : allPackage) {
                    if (yp == null) {
                        Log.e(TAG, "download package item is null");
                    } else {
                        // Here the size comes from the info object's getSize().
                        resultArray.add(new CityInfo(yp.id, yp.name, yp.getSize()));
                    }
                }
            }
        }
        return resultArray;
    }

    /**
     * Check has update.
     *
     * @param cityId the city id to check with local version.
     *
     * @return the check result
     */
    public boolean hasDataUpdate(final String cityId) {
        // Log the action.
        if (TLog.DBG) TLog.e(TAG, "hasDataUpdate: " + cityId);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cityid", cityId);
        UmengDataCollect.onEvent(mContext, "ACTION_CHECK_UPDATE", map);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("cityid", cityId);
            UsageRecorder.record("TYPE_API_USAGE"
                    , "ACTION_CHECK_UPDATE"
                    , usageMap);
        }
        // Stays false when the manager or its update object is missing, so an unavailable manager
        // looks the same as an up-to-date city.
        boolean hasUpdate = false;
        if (!YellowPageManager.isInitialized()) {
            Log.e(TAG, "YellowPageManager not initialized");
        } else if (YellowPageManager.getInstance().getYellowPageUpdate() == null) {
            Log.e(TAG, "YellowPageUpdate is null");
        } else {
            hasUpdate = YellowPageManager.getInstance().getYellowPageUpdate().hasYPDataUpdate(cityId);
            if (TLog.DBG) TLog.e(TAG, "HasUpdate " + hasUpdate);
        }
        return hasUpdate;
    }

    /**
     * Calls the manager without checking isInitialized, so it must be called only after
     * YellowPageManager is initialized.
     */
    public void refreshAllCities() {
        YellowPageManager.getInstance().initAllCities();
    }

    /**
     * Remove related files of the given cityId by {@link YellowPageManager#DATA_POSTFIX}
     *
     * @param cityId the city identity
     *
     * @return the files are removed successfully
     * <ul>
     * <li>
     * if something is remove failed, this method will not break; error will be noticed with a return false;
     * </li>
     * </ul>
     */
    public boolean removeCityData(final String cityId) {
        if (TLog.DBG) {
            TLog.e(TAG, "removeCityData: " + cityId);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cityid", cityId);
        UmengDataCollect.onEvent(mContext, "ACTION_REMOVE_CITY", map);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("cityid", cityId);
            UsageRecorder.record("TYPE_API_USAGE"
                    , "ACTION_REMOVE_CITY"
                    , usageMap);
        }
        boolean result = true;
        File file = null;

        // Without the storage directory nothing is deleted and the city list is not refreshed.
        final File yellowPageDir = ExternalStorage.getDirectory(YellowPageManager.FILE_FOLDER);
        if (yellowPageDir == null) {
            return false;
        }

        // the 'tcy' sub zip package
        file = new File(yellowPageDir, cityId + ".tcy");
        if (file.exists()) {
            // The non-short-circuit & still runs delete() after an earlier failure. If the .tcy
            // delete fails, result becomes false, the main data files are still removed, and the
            // refresh below is skipped.
            result = result & file.delete();
        }

        // the main page data
        for (final String postfix : YellowPageManager.DATA_POSTFIX) {
            // Each suffix in DATA_POSTFIX names one candidate file. A file that does not exist is
            // not counted as a failure.
            file = new File(yellowPageDir, cityId + postfix);
            if (file.exists()) {
                result = result & file.delete();
            }
        }
        // only when YellowPageManager is initialized the city list is refreshed
        if (result && YellowPageManager.isInitialized()) {
            YellowPageManager.getInstance().initAllCities();
        }
        if (TLog.DBG) {
            TLog.e(TAG, "removeCityData result: " + result);
            TLog.e(TAG, "after remove freeSize: " + ExternalStorage.getSDFreeSize());
        }
        return result;
    }

    /**
     * Set up current city scope for search.
     *
     * @param cityId the city id
     *
     * @return true if YellowPageManager is initialized and the scope is set.
     */
    protected boolean setupCurrentCity(final String cityId) {
        if (TLog.DBG) {
            TLog.e(TAG, "setupYellowPageSearchCity: " + cityId);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cityid", cityId);
        UmengDataCollect.onEvent(mContext, "ACTION_SETUP_CITY", map);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("cityid", cityId);
            UsageRecorder.record("TYPE_API_USAGE"
                    , "ACTION_SETUP_CITY"
                    , usageMap);
        }
        // When the manager is not ready, the scope is left unchanged and false is returned.
        if (!YellowPageManager.isInitialized()) {
            Log.e(TAG, "YellowPageManager not initialized");
            return false;
        } else {
            YellowPageManager.getInstance().setScope(cityId);
        }
        return true;
    }

}
