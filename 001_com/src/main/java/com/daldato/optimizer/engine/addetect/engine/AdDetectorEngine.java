/*
 * Wraps a native detection library behind a lazily created singleton. The constructor loads the
 * library, and each query first makes sure the native environment and resources are set up, then
 * calls the matching native method. The static initialized flag gates everything: once loading or
 * setup fails it stays false, and every query method returns its fallback value of null, -1 or 0.
 * LOCK serializes singleton creation and environment setup.
 */
package com.daldato.optimizer.engine.addetect.engine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.daldato.optimizer.engine.addetect.a.AdBehavior;
import com.daldato.optimizer.engine.addetect.a.AdPlatform;
import com.daldato.optimizer.engine.addetect.a.ScanResult;

import java.io.File;

import garvorio.AdDetectorEngineHelper;
import garvorio.AdResManager;
import garvorio.ResFileUtils;

/**
 * This class is the interface of the ad detect engine. All calls of the engine
 * should access it.
 */
public class AdDetectorEngine {
    /**
     * Static and shared by all callers. It is set true by a successful library load, then
     * recomputed by initEnvironment.
     */
    private static boolean initialized = false;

    private final boolean debugEnabled = ResFileUtils.debugEnabled;
    private static AdDetectorEngine instance = null;
    public static final Object LOCK = new Object();
    private AdDetectorEngine() {
        try {
            if (debugEnabled) {
                System.loadLibrary("dexanalysisd");
            } else {
                System.loadLibrary("dexanalysis");
            }
            initialized = true;
        } catch (Throwable e) {
            Log.d("AdDetectorEngine", "init Error!");
            if (debugEnabled) {
                e.printStackTrace();
            }
            initialized = false;
        }
    }

    /**
     * Runs setup only when the library has loaded, and only while checkInitStatus reports zero or
     * less. Repeated calls after a successful setup therefore skip initEnvironment.
     */
    private void ensureInitialized() {
        if (initialized) {
            synchronized (LOCK) {
                if (checkInitStatus() <= 0) {
                    initEnvironment();
                }
            }
        }
    }

    private void initEnvironment() {
        Context context = AdDetectorEngineHelper.appContext;
        // A non-negative initEnv result counts as success. Resource setup then runs and its
        // outcome becomes the flag, so a failure in either step leaves initialized false.
        initialized = initEnv(context, Build.VERSION.SDK_INT, getFilesDirPath(context), false) >= 0;
        if (initialized) {
            initialized = AdResManager.getInstance().initResources();
        }
    }

    public static AdDetectorEngine getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AdDetectorEngine();
            }
            return instance;
        }
    }

    public ScanResult[] scanApk(String pkg, String path) {
        ensureInitialized();
        // The flag is read after ensureInitialized, so a setup failure during that call already
        // yields null.
        return initialized ? scanAPK(pkg, path) : null;
    }

    public AdPlatform getPlatformInfo(int id) {
        ensureInitialized();
        return initialized ? getAdPlatformInfo(id) : null;
    }

    public AdPlatform getPlatformInfoById(String id) {
        ensureInitialized();
        return initialized ? getAdPlatformInfoByID(id) : null;
    }

    public int getDataVersion() {
        ensureInitialized();
        return initialized ? getCurrentDataVersion() : -1;
    }

    /**
     * This method and the three after it skip ensureInitialized. They only check the flag and
     * never trigger environment setup themselves.
     */
    public int getDataSupportVersion() {
        return initialized ? getCurrentDataSupportVersion() : -1;
    }

    public int getOriginalDataVersion2() {
        return initialized ? getOriginalDataVersion() : -1;
    }

    public int findSenseActionId(String des) {
        ensureInitialized();
        return initialized ? getSenseActionId(des) : 0;
    }

    public AdBehavior getBehaviorAction2(int id) {
        ensureInitialized();
        return initialized ? getBehaviorAction(id) : null;
    }

    public int setDataFile2(String filePath) {
        return initialized ? setDataFile(filePath) : 0;
    }

    public int[] getDataVersionByPath(String filePath) {
        return initialized ? getDataVersionByDataFilePath(filePath) : null;
    }

    /**
     * Creates a zyi directory under the app files directory, readable and executable by all users,
     * and returns its absolute path for the native side. Below API level 9 the path is null.
     */
    private String getFilesDirPath(Context context) {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            File dir = new File(context.getFilesDir(), "zyi");
            dir.mkdirs();
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
            path = dir.getAbsolutePath();
        }
        return path;
    }

    private native int initEnv(Context context, int androidVersion, String filesPath, boolean debug);

    /**
     * Declared synchronized, so concurrent scans on the singleton run one at a time.
     */
    private synchronized native ScanResult[] scanAPK(String arPath, String fileName);

    private native AdPlatform getAdPlatformInfo(int platformId);

    private native int getOriginalDataVersion();

    private native int getCurrentDataVersion();

    private native int getCurrentDataSupportVersion();

    private native int getSenseActionId(String senseAction);

    private native AdBehavior getBehaviorAction(int behaviorId);

    private native void generateDataFile(String filesPath);

    private native int setDataFile(String filesPath);

    private native int[] getDataVersionByDataFilePath(String path);

    private native int checkInitStatus();

    private native int setCfgFileAbsolutePath(String path);

    private native String getSenseActionDescription(int actionId);


    private native AdPlatform getAdPlatformInfoByID(String id);
}
