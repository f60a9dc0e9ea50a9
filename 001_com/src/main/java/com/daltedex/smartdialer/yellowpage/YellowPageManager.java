/*
 * Loads yellow-page data sets, one per city id, into a native engine and chooses which of them the
 * engine searches. A single instance is created by init and reached through getInstance, and
 * setYPEngine must supply an engine before any city is opened, since openInfo, closeInfo and
 * setScope all call it. initAllCities reads the city list from YellowPageUpdate and opens each
 * city: openInfo looks up 18 data files on disk or in assets, hands their descriptors to the
 * engine and stores the returned engine id in the info. setScope then passes one or two of those
 * engine ids to the engine, and deinit closes every city and clears the singleton.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.daltedex.smartdialer.model.FileInfo;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class YellowPageManager {

    public static final String FILE_FOLDER = "yellowpage";

    public static final String FILE_POSTFIX = ".tcy";
    /**
     * Equals the 18 entries of DATA_POSTFIX below.
     */
    public static final int MAX_FILE_COUNT = 18;

    /**
     * Each suffix is appended to a city id to form a file name, e.g. "china" + "_data.img" gives
     * "china_data.img". An entry's index is the slot its file takes in the FileInfo array handed
     * to createYellowPage, so order matters.
     */
    public static final String[] DATA_POSTFIX =
    {
        "_data.img", "_index.img", "_table.img", "_number.img"
        , "_deltadata.img", "_deltaindex.img", "_deltatable.img", "_deltanumber.img"
        , "_logo.img", "_address.img"
        , "_deltaaddress.img"
        , "_cla.img"
        , "_deltacla.img"
        , "_staticcla.img"
        , "_deltastaticcla.img"
        , "_phonepad.img"
        , "_phonenumber.img"
        , "_sms.img"
    };
    
    private static final String TAG = "YellowPageManager";
    
    public static final String HONGKONG_ID = "hongkong";
    public static final String TAIWAN_ID = "taiwan";
    public static final String CHINA_ID = "china";
    /**
     * Name returned by getCurrentCityName when no loaded city matches the current id.
     */
    private static final String CHINA_NAME = "全国";

    private Context mContext = null;
    private TEngine mEngine = null;
    
    private static YellowPageManager sInstance = null;
    
    private String mChinaDataPath = null;
    private YellowPageUpdate mYellowPageUpdate = null;

    /**
     * Changed only by setScope; starts at the China data set.
     */
    private String mCurrentCityId = CHINA_ID;
    private ArrayList<YellowPageInfo> mCities;
    
    /**
     * Filled while cities are opened, from the entry with the matching id. setScope needs
     * mChinaInfo, and for HK or TW country codes the matching regional info as well.
     */
    private YellowPageInfo mHongkongInfo;
    private YellowPageInfo mTaiwanInfo;
    private YellowPageInfo mChinaInfo;
    
    /**
     * Private, so instances come only from init. The update helper gets the same data path that
     * openFile uses for the three built-in regions.
     */
    private YellowPageManager(Context context, String chinaDataPath) {
        mContext = context;
        mChinaDataPath = chinaDataPath;
        mYellowPageUpdate = new YellowPageUpdate(mContext, mChinaDataPath); 
    }

    public static YellowPageManager getInstance() {
        return sInstance;
    }

    /**
     * Only the first call builds the instance, and later calls are ignored whatever their
     * arguments. If construction throws, the exception is printed and sInstance stays null, which
     * isInitialized reports.
     */
    public static void init(Context context, String chinaDataPath) {
        if (null == sInstance) {
            synchronized (YellowPageManager.class) {
                if (null == sInstance)
                {
                    try {
                        sInstance = new YellowPageManager(context, chinaDataPath);            
                    } catch (Exception e) {
                        e.printStackTrace();
                        sInstance = null;
                    }
                }
            }
        }
    }
    
    private void initYellowPageData() {
        if (TLog.DBG) Log.e("nick", "initYellowPageData");
        if (null != mCities) {
            for (YellowPageInfo info:mCities) {
                // A later list entry with the same id replaces an earlier one in these fields.
                if (info.id.equals(CHINA_ID)) {
                    mChinaInfo = info;
                }else if (info.id.equals(HONGKONG_ID)) {
                    mHongkongInfo = info;
                } else if (info.id.equals(TAIWAN_ID)) {
                    mTaiwanInfo = info;
                }
                // Every city is opened in the engine, not just the three built-in regions.
                openInfo(info);
            }
        }
    }

    /**
     * Single-city form used after a download or update; it does nothing until mCities has been
     * loaded.
     */
    private void initYellowPageData(YellowPageInfo cityInfo) {
        if (TLog.DBG) Log.e("nick", "initYellowPageData");
        if (null != mCities) {
            if (cityInfo.id.equals(CHINA_ID)) {
                mChinaInfo = cityInfo;
            }else if (cityInfo.id.equals(HONGKONG_ID)) {
                mHongkongInfo = cityInfo;
            } else if (cityInfo.id.equals(TAIWAN_ID)) {
                mTaiwanInfo = cityInfo;
            }
            openInfo(cityInfo);
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    private Pair<FileInputStream, Long> openFile(String fileName, boolean fromAssets) {

        String filePath;
        // The ids china, hongkong and taiwan are matched as substrings of the whole file name and
        // read from the path given to init. Every other city comes from the yellowpage folder in
        // external storage, which may be unavailable (null).
        if (fileName.contains(CHINA_ID) || fileName.contains(HONGKONG_ID) || fileName.contains(TAIWAN_ID)) {
            filePath = mChinaDataPath;
        } else {
            File yellowPageRoot = ExternalStorage.getDirectory(FILE_FOLDER);

            if (null == yellowPageRoot) {
                filePath = null;
            } else {
                filePath = yellowPageRoot.getAbsolutePath();
            }
        }

        FileInputStream fileStream = null;
        long length = 0;

        try {
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath, fileName);

                if (file.exists()) {
                    fileStream = new FileInputStream(file);
                    length = file.length();
                }
            }

            // Asset fallback with the suffix changed, e.g. "china_data.img" is looked up as the
            // asset "china_data.imy". A missing asset throws FileNotFoundException, which is
            // swallowed below, so the result is just null.
            if (fileStream == null && fromAssets) {
                String assetFileName = fileName.replace(".img", ".imy");
                AssetFileDescriptor fd = mContext.getAssets().openFd(assetFileName);
                fileStream = fd.createInputStream();
                length = fd.getLength();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null means the file was found neither on disk nor, when allowed, in assets. Otherwise
        // the caller must close the returned stream.
        if (fileStream != null) {
            return new Pair<FileInputStream, Long>(fileStream, length);
        } else {
            return null;
        }
    }

    private void openInfo(YellowPageInfo info) {

        if (TLog.DBG) Log.e("nick","openInfo id: "+info.id);

        Pair<FileInputStream, Long>[] streams = new Pair[DATA_POSTFIX.length];
        FileInfo[] files = new FileInfo[DATA_POSTFIX.length];
        for (int i = 0; i < DATA_POSTFIX.length; i++) {
            String fileName = info.id + DATA_POSTFIX[i];
            // Read from preferences for each file; decides whether that file may come from assets.
            boolean allowAssets = PrefUtil.getKeyBoolean("ENABLE_ASSETS");

            streams[i] = openFile(fileName, allowAssets);
            try {
                // A missing file leaves its slot in files null, and it is passed to the engine
                // that way.
                if (null != streams[i]) {
                    // A zero-length file aborts the whole city: the streams opened so far,
                    // including this one, are closed and the method returns without calling the
                    // engine, leaving info.engineId unchanged.
                    if (0 == streams[i].second) {
                        Log.e("nick", "error: length=0 " + fileName);
                        for (int j = 0; j <= i; j++) {
                            if (null != streams[j]) {
                                try {
                                    streams[j].first.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }
                        }
                        return;
                    }
                    files[i] = new FileInfo(streams[i].first.getFD(), streams[i].second);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Streams are closed only after this call returns, so their descriptors stay open while
        // the engine receives them.
        info.engineId = mEngine.createYellowPage(files, info.type);
        if (TLog.DBG) Log.e("nick","engine id: "+info.engineId);
        for (int i = 0; i < DATA_POSTFIX.length; i++) {
            if (null != streams[i]) {
                try {
                    streams[i].first.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The id array keeps the argument order, e.g. setScope(mChinaInfo, info) passes the China id
     * first.
     */
    private void setScope(YellowPageInfo ... infos){
        int[] engineIds = new int[infos.length];
        for (int i = 0; i < engineIds.length; ++i) {
            if (TLog.DBG) Log.e("nick", "setscope: " + infos[i].engineId);
            engineIds[i] = infos[i].engineId;
        }
        mEngine.setYellowPageScope(engineIds);
    }
    
    /**
     * Closes each city's engine handle but leaves mCities in place; initAllCities replaces the
     * list right after.
     */
    private void unInitYellowPageData() {
        if (TLog.DBG) Log.e("nick", "uninitYellowPageData");
        if (null != mCities) {
            for (YellowPageInfo info : mCities) {
                closeInfo(info);
                
                if (TLog.DBG) TLog.e("nick", "closeYellowPageFile " + info.engineId);
            }
        }
    }

    public void closeInfo(YellowPageInfo info) {
        if (TLog.DBG) Log.e("nick", "closeInfo id: " + info.id);
        mEngine.closeYellowPage(info.engineId);
    }

    public void deinit() {
        unInitYellowPageData();

        sInstance = null;
    }

    public Context getContext() {
        return mContext;
    }
    
    /**
     * Linear search over mCities, which must already be set by initAllCities. For example, with
     * mCurrentCityId "hongkong" it returns that entry's name, and with no match it returns
     * CHINA_NAME.
     */
    public String getCurrentCityName() {
        String currentCityName = CHINA_NAME;
        for (YellowPageInfo info : mCities) {
            if (null != info.id) {
                if (info.id.equals(mCurrentCityId)) {
                    currentCityName = info.name;
                    break;
                }
            }
        }
        return currentCityName;
    }

    public ArrayList<YellowPageInfo> getDownloadedCities() {
        return mCities;
    }

    public TEngine getYPEngine() {
        return mEngine;
    }

    public YellowPageUpdate getYellowPageUpdate() {
        return mYellowPageUpdate;
    }

    /**
     * Synchronized so two reloads cannot interleave their close and open steps. The old set is
     * closed before the new list is read and opened.
     */
    public synchronized void initAllCities() {
        unInitYellowPageData();
        mCities = mYellowPageUpdate.readLocalCities();
        initYellowPageData();
    }
    
    /**
     * Takes the first downloaded package whose mainUrl contains the given string, reads that city
     * from disk, appends it to mCities and opens it.
     */
    public void initDownloadedCity(String mainUrl) {
        String cityId = null;
        YellowPagePackage[] ypps = YellowPageManager.getInstance().getYellowPageUpdate().getYellowPagePackages(false,true);
        if (null != ypps) {
            for (YellowPagePackage ypp : ypps) {
                if (ypp.mainUrl.contains(mainUrl)) {
                    cityId = ypp.cityId;
                    break;
                }
            }
            YellowPageInfo yellowPageInfo = mYellowPageUpdate.readLocalCities(cityId);
            if (null != yellowPageInfo) {
                mCities.add(yellowPageInfo);
                initYellowPageData(yellowPageInfo);
            }
        }
    }
    
    /**
     * The matching city in mCities is closed and replaced by the info read from disk, which is
     * then opened again.
     */
    public void initUpdateCity(YellowPagePackage[] ypps, String updateUrl) {
        String cityId = null;
        if (null != ypps) {
            for (YellowPagePackage ypp : ypps) {
                // First package whose updateUrl contains the given string wins.
                if (ypp.updateUrl.contains(updateUrl)) {
                    cityId = ypp.cityId;
                    break;
                }
            }
            YellowPageInfo yellowPageInfo = mYellowPageUpdate.readLocalCities(cityId);
            if (null != yellowPageInfo) {
                if (null != mCities) {
                    for (int i = 0; i < mCities.size(); i++) {
                        YellowPageInfo oldInfo = mCities.get(i);
                        if (null != oldInfo.id && oldInfo.id.equals(yellowPageInfo.id)) {
                            closeInfo(oldInfo);
                            mCities.set(i, yellowPageInfo);
                            break;
                        }
                    }
                }
                // Runs even when no loaded city had the same id; in that case nothing in mCities
                // is replaced, but the new info is still opened.
                initYellowPageData(yellowPageInfo);
            }
        }
    }
    
    public void setScope(String cityId) {
        // Every branch below needs mChinaInfo. With country code HK or TW the matching regional
        // data must also be loaded, or the call changes nothing.
        String countryIso = PrefUtil.getKeyString("COUNTRY_ISO");

        if (countryIso.equals("HK") && null == mHongkongInfo) {
        } else if (countryIso.equals("TW") && null == mTaiwanInfo) {
        } else if (null == mChinaInfo) {
        } else {
            // An explicit id wins. A built-in region is searched alone, while any other loaded
            // city is searched together with the China data. An unknown id, or a missing regional
            // info, leaves the scope and mCurrentCityId unchanged.
            if (null != cityId && !TextUtils.isEmpty(cityId)) {
                if (cityId.equals(CHINA_ID)) {
                    setScope(mChinaInfo);
                    mCurrentCityId = CHINA_ID;
                } else if (cityId.equals(HONGKONG_ID)) {
                    if (null != mHongkongInfo) {
                        setScope(mHongkongInfo);
                        mCurrentCityId = HONGKONG_ID;
                    }
                } else if (cityId.equals(TAIWAN_ID)) {
                    if (null != mTaiwanInfo) {
                        setScope(mTaiwanInfo);
                        mCurrentCityId = TAIWAN_ID;
                    }
                } else if (null != mCities) {
                    for (YellowPageInfo info : mCities) {
                        if (null != info.id) {
                            if (info.id.equals(cityId)) {
                                setScope(mChinaInfo, info);
                                mCurrentCityId = cityId;
                                return;
                            }
                        }
                    }
                }
            } else {
                // With no id, the country code decides: "TW" selects the Taiwan data alone, and
                // anything other than HK or TW selects China.
                if (countryIso.equals("HK")) {
                    setScope(mHongkongInfo);
                    mCurrentCityId = HONGKONG_ID;
                } else if (countryIso.equals("TW")) {
                    setScope(mTaiwanInfo);
                    mCurrentCityId = TAIWAN_ID;
                } else {
                    setScope(mChinaInfo);
                    mCurrentCityId = CHINA_ID;
                }
            }
        }
    }
    
    /**
     * Must be set before initAllCities or any open, close or scope call, since those call the
     * engine directly.
     */
    public void setYPEngine(TEngine engine) {
        mEngine = engine;
    }
}
