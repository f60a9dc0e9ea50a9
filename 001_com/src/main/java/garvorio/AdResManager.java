/*
 * Keeps the ad engine's data file at filesDir/ye_origin_data loaded and current. initResources
 * recopies the bundled asset when the on-disk version is stale, then validates the file by loading
 * it into the engine. updateResources passes a downloaded file to ResUpdater, which calls back
 * into verify and install here, then reinitializes and resets the cloud-scan cache and timers.
 * setContext must run before the first getInstance, because the field initializers read
 * appContext.
 */
package garvorio;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class AdResManager implements ResUpdater.Verifier, ResUpdater.Installer {
    private static Context appContext;
    private static AdResManager instance = null;
    final boolean debug = ResFileUtils.debugEnabled;
    /**
     * Field initializers run inside the constructor, so a getInstance call before setContext fails
     * here with a NullPointerException.
     */
    final String filesPath = appContext.getFilesDir().getAbsolutePath();
    final String dataPath = filesPath + "/ye_origin_data";
    private final ResUpdater updater = ResUpdater.getInstance(appContext);
    /**
     * Set only by initResources: true when the data file last loaded with a non-negative status.
     */
    private boolean resReady = false;

    private AdResManager() {
        updater.setVerifier(this);
        updater.setInstaller(this);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static AdResManager getInstance() {
        // Uses the engine lock that ResUpdater.getInstance also uses, so the two singletons are
        // created under one monitor.
        synchronized (AdDetectorEngineHelper.getEngineLock()) {
            if (instance == null) {
                instance = new AdResManager();
            }
        }
        return instance;
    }

    public boolean initResources() {
        ResFileUtils.logDebug("AdResManager", "initResManager&&&&&&&&&");
        // The engine cache is cleared before the data is reloaded.
        AdDetectorEngineHelper.clearCache();
        boolean result = false;
        prepareInitData();
        // isDataValid loads the file into the engine through setDataFile, so success also makes it
        // the active data. On failure the asset is copied once more and checked again.
        if (!isDataValid(dataPath)) {
            if (!copyAndCheckData()) {
                resReady = false;
                ResFileUtils.logDebug("AdResManager", "OMG !!!!!!!!!!-______________________________________-");
            } else {
                result = true;
                resReady = true;
            }
        } else {
            result = true;
            resReady = true;
        }
        return result;
    }


    public boolean reinitResources() {
        if (debug) {
            ResFileUtils.logDebug("AdResManager", "reInitRes");
        }
        return initResources();
    }


    public void prepareInitData() {
        // Element 0 is treated as the data version and element 1 as the engine version the data
        // needs; null means the versions could not be read and becomes [-1, -1].
        int[] currentVersions = AdDetectorEngineHelper.getDataVersionsByPath(dataPath);
        if (currentVersions == null) {
            currentVersions = (new int[]{
                    -1, -1
            });
        }
        int assertDataVersion = AdDetectorEngineHelper.getOriginalDataVersion();
        int engineVersion = AdDetectorEngineHelper.getEngineVersion();
        ResFileUtils.logDebug(
                "AdResManager",
                (new StringBuilder()).append("doThePrepareForInitData: current data version:")
                        .append(currentVersions[0])
                        .append("; dataSupportVersion:").append(currentVersions[1])
                        .append("; assertDataVersion:").append(assertDataVersion)
                        .toString());
        // Recopies when the version is unreadable (-1), not newer than the bundled version, or built
        // for another engine. Example: versions [5, 3] with bundled version 5 and engine 3 are recopied,
        // because 5 <= 5.
        if (currentVersions[0] == -1 || currentVersions[0] <= assertDataVersion || currentVersions[1] != engineVersion) {
            // The copy runs only when a file existed and was removed. With no file at all, nothing
            // is copied here, and initResources copies it after the validity check fails.
            boolean deleteResult = deleteFile(dataPath);
            if (deleteResult) {
                copyOriginData();
            }
        }
    }

    public boolean updateResources(String newPath) {
        synchronized (AdDetectorEngineHelper.scanLock) {
            boolean updateSuc = updater.updateResource(newPath);
            if (updateSuc) {
                // The cache and timer reset below runs whenever the install succeeded, even if
                // reinitialization then fails. Setting the last post time to 0 makes the next
                // batch cloud scan post again.
                updateSuc = this.reinitResources();
                AppDataCacheManager.getInstance(appContext).clearAll();
                // clear cache
                AdDetectPrefs.setLastPostTime(appContext, 0L);
                AdDetectPrefs.setEtag(appContext, "");
            }
            return updateSuc;
        }
    }

    private boolean copyAndCheckData() {

        boolean result = copyOriginData();
        if (result) {
            result = isDataValid(dataPath);
        }
        return result;
    }

    private boolean copyOriginData() {
        boolean result = false;
        String originDataName = "ye_origin_data";
        String dstDatabaseName = "ye_origin_data";
        try {
            // openFileOutput writes into filesDir, so the copy lands at the same place as
            // dataPath.
            ResFileUtils.copyAsset(appContext, originDataName, dstDatabaseName);
            result = true;
        } catch (NoSuchAlgorithmException e) {
            result = false;
            if (ResFileUtils.debugEnabled) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            result = false;
            if (ResFileUtils.debugEnabled) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean isDataValid(String newPath) {
        return hasValidVersion(newPath);
    }

    @Override
    public boolean verify(String newPath) {
        // The candidate file is tested by loading it into the engine. The next line reloads
        // dataPath so the engine goes back to the installed data; its result is ignored.
        boolean result = isDataValid(newPath);
        isDataValid(dataPath);
        return result;
    }

    @Override
    public boolean install(String newPath) {
        // Reports success only when the downloaded file has moved into dataPath.
        ResFileUtils.renameFile(newPath, dataPath);
        return !new File(newPath).exists() && new File(dataPath).exists();
    }

    private boolean deleteFile(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        if (file.exists()) {
            // Returns true whenever the file existed, whatever delete reports.
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * 当前数据版本是否有效
     */
    private boolean hasValidVersion(String dataPath) {
        // A non-negative status from the engine means the file loaded.
        int status = AdDetectorEngineHelper.setDataFile(dataPath);
        return status >= 0;
    }
}
