/*
 * Wraps a native phone-number and yellow-page engine as a lazily created singleton, loading its
 * shared libraries and its number-attribute image file on first init. Most public calls build a
 * command object, pass it to executeCmd, and then read the command's result. executeCmd holds the
 * instance's lock and runs commands only while the static isInitialized flag is set; a native init
 * command sets that flag and a native deinit command clears it. The shop-query helpers hold the
 * same reentrant lock across several nested queries. Other option and shop calls go to native
 * methods directly.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.YellowPageResult;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.ShopDetail;
import com.daltedex.smartdialer.yellowpage.ShopSortResultItem;
import com.daltedex.smartdialer.yellowpage.callerid.YellowPageCallerIdResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TEngine {
    /**
     * Row and column selectors passed to nativeGetOption as its list id and attribute id; the
     * area-code getters use OPTION_COUNTRY with OPTION_AREACODE.
     */
    private static final int OPTION_AREACODE = 1;
    private static final int OPTION_COUNTRY = 0;
    private static final int OPTION_OPERATOR = 2;
    private static final int OPTION_OPERATORNAME = 3;

    public static final int SEARCH_CONTACT = 3;
    public static final int SEARCH_DIAL = 1;
    public static final int SEARCH_SHOP_CHILDREN = 6;
    public static final int SEARCH_SHOP_ID = 5;
    public static final int SEARCH_YELLOW_PAGE = 2;
    public static final int SEARCH_YELLOW_PAGE_EXTEND = 7;
    public static final String IMG_NAME = "PhoneNumberAttr.img";

    public static final int NORMAL = 0;
    public static final int SPAM = 1;
    public static final int FRAUD = 2;
    public static final int SIM_DEFAULT = 0;
    public static final int SIM_SLOT_1 = 1;
    public static final int SIM_SLOT_2 = 2;

    /**
     * Static, so it outlives any one instance; it is read and written only inside executeCmd,
     * under the current instance's lock.
     */
    private static boolean isInitialized = false;

    /**
     * Volatile so that the double-checked test in init sees a fully built instance without taking
     * the class lock.
     */
    private static volatile TEngine sInst = null;
    /**
     * Serialises command execution and the direct shop calls; being reentrant lets the nearby and
     * static shop loops call queryShopId, and through it executeCmd, while already holding it.
     */
    private ReentrantLock mLock;

    /**
     * Returns null before a successful init and after deinit, so callers must check before use.
     */
    public static TEngine getInst() {
        return sInst;
    }

    public static boolean isInitialized() {
        return sInst != null;
    }

    /**
     * Loads the native libraries, runs the native init command, and then loads the attribute
     * image. Any failure propagates to init, which leaves sInst null.
     */
    private TEngine(Context context, String libpath, String imgPath) throws UnsatisfiedLinkError, Exception {
        mLock = new ReentrantLock();
        // With no directory, both libraries are resolved by name from the app's default library
        // path; the STL runtime is loaded before the module in both branches.
        if (libpath == null) {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("smartdialer_oem_module");
        } else {
            // A trailing slash is handled so that "/x/lib" and "/x/lib/" both give
            // "/x/lib/libstlport_shared.so". If no file exists there, loading falls back to the
            // default search by name.
            String libStlport = libpath.endsWith("/") ? libpath + "libstlport_shared.so" : libpath + "/libstlport_shared.so";
            if (new File(libStlport).exists()) {
                System.load(libStlport);
            } else {
                System.loadLibrary("stlport_shared");
            }
            String libSmartdialerOEMModule = libpath.endsWith("/") ? libpath + "libsmartdialer_oem_module.so" : libpath + "/libsmartdialer_oem_module.so";
            if (new File(libSmartdialerOEMModule).exists()) {
                System.load(libSmartdialerOEMModule);
            } else {
                System.loadLibrary("smartdialer_oem_module");
            }
        }

        if (TLog.DBG) {
            TLog.e("nick", "TEngine create");
        }

        // Must run before any other command, because executeCmd drops every other command until
        // this one has set isInitialized.
        executeCmd(new NativeInitCmd());
        ensureAttr(context, imgPath);
    }

    /**
     * Returns true immediately if an instance already exists, ignoring the new arguments.
     * Otherwise it builds one under the class lock and returns false if library loading or
     * construction throws.
     */
    public static boolean init(Context context, String libpath,
                               String imgPath) {
        if (sInst == null) {
            synchronized (TEngine.class) {
                if (sInst == null) {
                    try {
                        sInst = new TEngine(context, libpath, imgPath);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Static and lock-free, so it can be called with or without an instance. It does nothing once
     * nativeIsAttrInit reports the image loaded. It passes the open descriptor and byte length to
     * native code and closes the streams in finally, after nativeInitAttr has returned.
     */
    public static void ensureAttr(Context context, String path) {
        if (!nativeIsAttrInit()) {
            FileInputStream s = null;
            AssetFileDescriptor fd = null;
            long len = 0;
            try {
                try {
                    File file;
                    // A null or empty directory skips the file check. If the image is absent in
                    // that directory, s stays null and the asset fallback is tried.
                    if (path != null && !path.isEmpty() && (file = new File(path, IMG_NAME)).exists()) {
                        s = new FileInputStream(file);
                        len = file.length();
                    }

                    // fall back to the bundled asset copy
                    if (s == null && PrefUtil.getKeyBoolean("ENABLE_ASSETS")) {
                        // The bundled asset uses the same base name with the ".imy" extension, so
                        // "PhoneNumberAttr.img" becomes "PhoneNumberAttr.imy".
                        String assetName = IMG_NAME.replace(".img", ".imy");
                        fd = context.getAssets().openFd(assetName);
                        s = fd.createInputStream();
                        len = fd.getLength();
                    }

                    // A zero length skips the native call, so an empty file or asset is never
                    // handed over and the image stays uninitialised.
                    if (s != null && len != 0) {
                        boolean result = nativeInitAttr(new FileInfo(s.getFD(), len));
                        if (TLog.DBG) {
                            TLog.e("nick", "nativeInitAttr： " + result);
                        }
                    }
                } catch (FileNotFoundException e) {
                    Log.e("nick", IMG_NAME + " not found!");
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // Closes whichever of the file stream or the asset stream and descriptor were
                // opened; a close failure is only printed.
                try {
                    if (s != null) s.close();
                    if (fd != null) fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs a command under mLock. Any command other than the native init command is silently
     * skipped while isInitialized is false. In that case its result is whatever the command holds
     * without executing, which callers then return unchanged.
     */
    public void executeCmd(Cmd cmd) {
        try {
            mLock.lock();
            if (isInitialized || cmd instanceof NativeInitCmd) {
                cmd.execute();
            } else {
                if (TLog.DBG) {
                    TLog.e("nick", "failed cmd: " + cmd.getId()
                            + " isInitialized: " + isInitialized + " tid:"
                            + Thread.currentThread().getId());
                }
            }
            // The flag changes after execution regardless of what the command did, so a native
            // init always marks the engine ready.
            if (cmd instanceof NativeInitCmd) {
                isInitialized = true;
            } else if (cmd instanceof NativeDeinitCmd) {
                isInitialized = false;
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Pairs a shop id with an initial-letter value; queryStaticShops copies the letter onto the
     * matching search result.
     */
    public static class NativeShopId {
        public int initialLetter;
        public long id;

        public NativeShopId(int initialLetter, long id) {
            this.initialLetter = initialLetter;
            this.id = id;
        }
    }

    /**
     * The false and true first arguments select network-derived and SIM-derived values
     * respectively; neither call goes through executeCmd or mLock.
     */
    public String getNetworkAreaCode() {
        return nativeGetOption(false, TEngine.OPTION_COUNTRY,
                TEngine.OPTION_AREACODE);
    }

    public String getSIMAreaCode() {
        return nativeGetOption(true, TEngine.OPTION_COUNTRY,
                TEngine.OPTION_AREACODE);
    }

    public void initSMSModel(FileInfo path) {
        executeCmd(new NativeInitSMSModelCmd(path));
    }

    /**
     * Reads the current network area code and passes it back with the new operator code, empty
     * country and operator name, and list 0.
     */
    public void setNetworkOperator(String operator) {
        nativeSetOption(false, "", getNetworkAreaCode(), operator, "",
                0);
    }

    public void setSIMOperator(String operator) {
        nativeSetOption(true, "", getSIMAreaCode(), operator, "",
                0);
    }

    public void setRoamingStatus(boolean isRoaming) {
        nativeSetRoamingStatus(isRoaming, 0);
    }

    /**
     * Same pattern as the other command wrappers below: execute under the lock, then read the
     * command's result, which is unset if the engine was not initialised.
     */
    public String getAreaCode(int simSlot) {
        NativeGetAreaCodeCmd cmd = new NativeGetAreaCodeCmd(simSlot);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public String getAttr(int listId, int attributeId) {
        NativeGetAttrCmd cmd = new NativeGetAttrCmd(listId, attributeId);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public int createYellowPage(FileInfo[] pathList, int searchOption) {
        NativeCreateYellowPageFileCmd cmd = new NativeCreateYellowPageFileCmd(
                pathList, searchOption);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public int create(String path, boolean isSocket) {
        NativeCreateCmd cmd = new NativeCreateCmd(path, isSocket);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public void closeYellowPage(int id) {
        executeCmd(new NativeCloseYellowPageFileCmd(id));
    }

    /**
     * Clearing sInst makes getInst return null and isInitialized() false, so a later init builds a
     * fresh instance.
     */
    public void deinit() {
        executeCmd(new NativeDeinitCmd());
        sInst = null;
    }

    public String getFormatted(int number, int listId) {
        NativeGetFormattedCmd cmd = new NativeGetFormattedCmd(number, listId);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public void setYellowPageScope(int[] ids) {
        executeCmd(new NativeSetScopeCmd(ids));
    }

    public List<ISearchResult> query(String keyword, boolean fullMatch,
                                     boolean isDelayed, int searchOption) {
        NativeQueryCmd cmd = new NativeQueryCmd(keyword, fullMatch, isDelayed, searchOption, -1);
        executeCmd(cmd);
        return cmd.getResult();
    }

    /**
     * Calls native code directly under the lock, without the isInitialized check that executeCmd
     * applies.
     */
    public ShopSortResultItem[] sortShops(long[] shopIdList, double latitude,
                                          double longitude) {
        try {
            mLock.lock();
            return nativeSortShops(shopIdList, latitude, longitude);
        } finally {
            mLock.unlock();
        }
    }

    native ShopSortResultItem[] nativeSortShops(long[] shopIdList, double latitude,
                                                double longitude);

    public List<ISearchResult> queryYellowPage(String keyword, int tag) {
        return query(keyword, true, true, tag);
    }

    public List<ISearchResult> queryChild(long shopId) {
        return query(String.valueOf(shopId), true, true, SEARCH_SHOP_CHILDREN);
    }

    public List<ISearchResult> queryShopChildren(String keyword) {
        return query(keyword, true, true, SEARCH_SHOP_CHILDREN);
    }

    /**
     * Returns the first match of an exact, delayed shop-id query, or null when the query returns
     * an empty list.
     */
    public ISearchResult queryShopId(long shopId) {
        ISearchResult result = null;
        List<ISearchResult> queryResult = query(String.valueOf(shopId), true,
                true, SEARCH_SHOP_ID);
        if (queryResult.size() > 0) {
            result = queryResult.get(0);
            if (TLog.DBG) {
                TLog.e("nick", "queryShopId: " + shopId);
            }
        } else {
            if (TLog.DBG) {
                TLog.e("nick", "queryShopId empty: " + shopId);
            }
        }
        return result;
    }

    public ShopDetail getShopDetails(long shopId) {
        try {
            mLock.lock();
            return nativeGetShopDetail(shopId);
        } finally {
            mLock.unlock();
        }
    }

    native ShopDetail nativeGetShopDetail(long shopId);

    public native long[] nativeQueryNearbyShopIdList(double longitude,
                                                     double latitude, int category, int maxCount);

    /**
     * maxCount is truncated to int, so 10.7 becomes 10. Each id is looked up separately, and an id
     * with no match adds a null entry to the list.
     */
    public List<ISearchResult> queryNearbyShops(double maxCount, double longitude,
                                                double latitude, int category) {
        try {
            mLock.lock();
            long[] shopIdList = nativeQueryNearbyShopIdList(longitude,
                    latitude, category, (int) maxCount);
            List<ISearchResult> results = new ArrayList<ISearchResult>();
            long shopId = 0;
            // Holds mLock for the whole loop so no other command interleaves with these lookups;
            // the nested locking in executeCmd only raises the hold count.
            for (int i = 0; i < shopIdList.length; ++i) {
                shopId = shopIdList[i];
                results.add(queryShopId(shopId));
            }
            return results;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Same as the coordinate overload but with ids from the caller; unmatched ids also yield null
     * entries.
     */
    public List<ISearchResult> queryNearbyShops(long[] shopIdList) {
        try {
            mLock.lock();
            List<ISearchResult> results = new ArrayList<ISearchResult>();
            long shopId = 0;
            for (int i = 0; i < shopIdList.length; ++i) {
                shopId = shopIdList[i];
                results.add(queryShopId(shopId));
            }
            return results;
        } finally {
            mLock.unlock();
        }
    }

    public native NativeShopId[] nativeQueryStaticShopIdList(int category);

    /**
     * Unlike the nearby variants, this skips ids with no match, so the list can be shorter than
     * the native id array.
     */
    public List<ISearchResult> queryStaticShops(int category) {
        try {
            mLock.lock();
            NativeShopId[] shopIdList = nativeQueryStaticShopIdList(category);
            List<ISearchResult> results = new ArrayList<ISearchResult>();
            long shopId = 0;
            for (int i = 0; i < shopIdList.length; ++i) {
                NativeShopId item = shopIdList[i];
                shopId = item.id;

                // The cast assumes shop-id queries return YellowPageResult items; a result of
                // another type throws ClassCastException here.
                YellowPageResult result = (YellowPageResult) queryShopId(shopId);
                if (result != null) {
                    result.setInitialLetter(item.initialLetter);
                    results.add(result);
                }
            }
            return results;
        } finally {
            mLock.unlock();
        }
    }

    public YellowPageCallerIdResult getCallerIdResult(String number) {
        NativeGetCallerIdResultCmd cmd = new NativeGetCallerIdResultCmd(number);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public String getSMSCallerIdResult(String number) {
        NativeGetSMSCallerIdResultCmd cmd = new NativeGetSMSCallerIdResultCmd(number);
        executeCmd(cmd);
        return cmd.getResult();
    }

    public int shouldBlockSMS(String number) {
        NativeShouldBlockSMSCmd cmd = new NativeShouldBlockSMSCmd(number);
        executeCmd(cmd);
        return cmd.getResult();
    }

    /**
     * Native entry points. The static ones are reached through the command objects or ensureAttr,
     * and the instance ones are called directly by the option, sort and shop-detail wrappers
     * above.
     */
    public native static boolean nativeInitAttr(FileInfo file);

    public native static void nativeRegisterClass();

    public native static boolean nativeDeinitAttr();

    public native static boolean nativeIsAttrInit();

    public native static boolean nativeInit();

    public native static boolean nativeDeinit();

    public native static void nativeQuery(String keyword, boolean fullmatch,
                                          boolean has_delayed, int list_id,
                                          ArrayList<ISearchResult> result);

    public native static int nativeCreate(String input, boolean shouldVerify);

    public native static int nativeShouldBlockSMS(String number);

    public native static void nativeInitSMSModel(FileInfo path);

    public native static int createYellowPageFile(FileInfo[] pathList,
                                                  int options);

    public native static void closeYellowPageFile(int id);

    public native static void setScope(int[] ids);

    public native static String nativeGetFormatted(int number, int option);

    public native static String nativeGetAttr(int list_id, int attr_id);

    public native static String nativeGetAreaCode(int option);

    public native static YellowPageCallerIdResult nativeGetCallerIdResult(String number);

    public native static String nativeGetSMSCallerIdResult(String number);

    private native String nativeGetOption(boolean from_gsm, int list_id, int attr_id);

    private native boolean nativeSetRoamingStatus(boolean roam, int option);

    private native boolean nativeSetOption(boolean from_gsm, String country,
                                           String country_code, String operator_code, String operator_name,
                                           int listId);
}
