/*
 * Checks a remote server for newer versions of the engine's data databases and, when one is found,
 * downloads, verifies and installs it. triggerAutoUpdate throttles checks using the per-id
 * interval and last check time from DbCheckConfig, then calls updateDb. The update methods fetch
 * the server's entries with fetchDbConfigs, compare them with getLocalDbVersion, and call
 * downloadDb. downloadDb saves the file, checks its MD5, hands it to applyDb and records the new
 * version. The update methods are synchronized on the single instance, but cancelDownload is not,
 * so it can reach a running download through the volatile downloader, downloadingDb and cancelled
 * fields.
 */
package garvorio;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.optimizer.engine.EngineListener;

/**
 * 产品自动检测远端数据库更新, 有更新就自己下载
 */
public class UpdateManager2 {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    /**
     * Created lazily with double-checked locking; volatile makes the published instance fully
     * visible to other threads.
     */
    private static volatile UpdateManager2 instance = null;

    private Context context;
    /**
     * Non-null only while downloadDb runs, and read by cancelDownload from other threads.
     */
    private volatile Downloader downloader;
    private volatile String downloadingDb;
    private volatile boolean cancelled;

    private UpdateManager2(Context context) {
        // Keeps the application context, so later getInstance calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    public static UpdateManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager2.class) {
                if (instance == null) {
                    instance = new UpdateManager2(context);
                }
            }
        }

        return instance;
    }

    /**
     * 触发自动更新
     * @return <code>true</code> 代表有更新数据库, <code>false</code> 无更新
     */
    public boolean triggerAutoUpdate(String dbId, boolean force) {

        if (DEBUG) {
            EngineLog.debug("UpdateManager", "trigger auto db update: " + dbId + ", flag: " + force);
        }

        boolean updated = false;

        long interval;
        try {
            interval = DbCheckConfig.getCheckInterval(context, dbId);
        } catch (IOException e) {
            // return if db id unknown
            EngineLog.warn("UpdateManager", "unknown db id: " + dbId);
            return updated;
        }

        long now = System.currentTimeMillis();
        long lastCheckTime = DbCheckConfig.getCheckTime(context, dbId, 0L);
        // With no recorded check and no force, the first call only stores the time, so the first
        // real check comes one interval later. For "ad": a first call at T stores T, a call at T+2
        // days does nothing, and one at T+3 days checks. force only matters here: with a stored 0,
        // now >= interval holds and the check runs at once.
        if (lastCheckTime == 0 && !force) {
            DbCheckConfig.setCheckTime(context, dbId, now);
        } else {
            if (now >= lastCheckTime + interval) {
                try {
                    updated = updateDb(dbId);
                    // The check time advances only when updateDb returns normally, even with no
                    // update found; an IOException such as no network leaves it unchanged, so the
                    // next trigger retries.
                    DbCheckConfig.setCheckTime(context, dbId, now);
                    if (updated) {
                        if (DEBUG) {
                            EngineLog.info("UpdateManager", "db updated");
                        }
                    } else {
                        if (DEBUG) {
                            EngineLog.info("UpdateManager", "db has no update");
                        }
                    }
                } catch (IOException e) {
                    EngineLog.warnWithException("UpdateManager", "failed to update DB", e);
                }
            }
        }

        return updated;
    }

    /**
     * Compares versions only and downloads nothing. No entry, or only entries skipped for format
     * mismatch, means false, and more than one entry is an error.
     */
    public boolean hasUpdate(String dbId) throws IOException {
        boolean hasUpdate = false;
        List<DbConfig> configs = fetchDbConfigs(new String[]{dbId});

        if (configs.size() != 0) {
            if (configs.size() > 1) {
                throw new IOException("db configs not matched: " + dbId);
            }

            DbConfig config = configs.get(0);
            int localDbVer = getLocalDbVersion(dbId);

            if (DEBUG) {
                EngineLog.debug("UpdateManager", "localDbVer: " + localDbVer);
            }

            if (config.dbVersion > localDbVer) {
                hasUpdate = true;
            }
        }

        return hasUpdate;
    }

    /**
     * Same steps as updateDbSilently but passes listener to the download; returns true only when a
     * newer version was downloaded and applied.
     */
    public synchronized boolean updateDbWithProgress(String dbId, EngineListener listener) throws IOException {
        List<DbConfig> configs = fetchDbConfigs(new String[]{ dbId });

        boolean updated = false;

        if (configs.size() == 0) {
            return updated;
        }
        if (configs.size() > 1) {
            throw new IOException("db configs not matched: " + dbId);
        }

        DbConfig config = configs.get(0);
        int localDbVer = getLocalDbVersion(dbId);

        if (DEBUG) {
            EngineLog.debug("UpdateManager", "localDbVer: " + localDbVer);
        }

        if (config.dbVersion > localDbVer) {
            updated = downloadDb(config, listener);
        }

        return updated;
    }

    public synchronized boolean updateDbSilently(String dbId) throws IOException {
        List<DbConfig> configs = fetchDbConfigs(new String[]{ dbId });

        boolean updated = false;

        if (configs.size() == 0) {
            return updated;
        }
        if (configs.size() > 1) {
            throw new IOException("db configs not matched: " + dbId);
        }

        DbConfig config = configs.get(0);
        int localDbVer = getLocalDbVersion(dbId);

        if (DEBUG) {
            EngineLog.debug("UpdateManager", "localDbVer: " + localDbVer);
        }

        if (config.dbVersion > localDbVer) {
            updated = downloadDb(config, null);
        }

        return updated;
    }

    /**
     * Used by triggerAutoUpdate; calling the synchronized updateDbSilently while holding the same
     * lock works because Java monitors are reentrant.
     */
    public synchronized boolean updateDb(String dbId) throws IOException {
        return updateDbSilently(dbId);
    }

    private List<DbConfig> fetchDbConfigs(String[] dbIds) throws IOException {
        // -1 means no active network, and the IOException stops the update before any request is
        // sent.
        int netType = NetworkUtils.getNetworkType(context);
        if (netType == -1) {
            throw new IOException("no network active");
        }

        // add 'type' field
        String param = buildDbQuery(false, dbIds);
        // The body is "type=" followed by the comma-joined ids, for example "type=ad".
        String result = ConfigReader.post(context, ServerUrls.cuUrl, param);

        if (DEBUG) {
            EngineLog.debug("UpdateManager", "checkDb: " + Arrays.toString(dbIds) + ", response: " + result);
        }

        try {
            JSONObject jobj = new JSONObject(result);
            if (!ResponseValidator.isValid(jobj)) {
                throw new IOException("bad response: " + result);
            }

            List<DbConfig> configs = new ArrayList<DbConfig>();

            JSONObject responseObj = jobj.getJSONObject("response");
            JSONArray datas = responseObj.getJSONArray("datas");

            for (int i = 0, dataCount = datas.length(); i < dataCount; i++) {
                JSONObject item = datas.getJSONObject(i);

                // dataType
                String type = item.getString("type");
                // dataUrl
                String url = item.getString("url");
                // md5
                String md5 = item.getString("md5");
                // dataTypeVersion
                int formatVer = item.getInt("dt_v");
                // dbVersion
                int dbVer = item.getInt("db_v");

                // getFormatVersion throws IOException for a type it does not know; the
                // JSONException handler does not catch it, so the whole fetch fails.
                if (formatVer != getFormatVersion(type)) {
                    // if the formatVer mismatched, skip the current db
                    if (DEBUG) {
                        EngineLog.debug("UpdateManager", "skip not matched DB format: " + type + ", formatVer: " + formatVer);
                    }
                    continue;
                }

                DbConfig config = new DbConfig();
                config.type = type;
                config.url = url;
                config.md5 = md5;
                config.formatVersion = formatVer;
                config.dbVersion = dbVer;

                configs.add(config);
            }

            // May hold fewer entries than requested, or entries whose type differs from the ids
            // asked for, since the list is not filtered by id.
            return configs;
        } catch (JSONException e) {
            EngineLog.warn("UpdateManager", "checkDb: " + Arrays.toString(dbIds) + ", bad response: " + result);
            throw new IOException("bad response: " + result);
        }
    }

    /**
     * all sends "type=*"; otherwise ids are joined with commas, e.g. {"ad", "largedirs"} gives
     * "type=ad,largedirs". A null or empty array gives an empty string.
     */
    private static String buildDbQuery(boolean all, String[] dbs) {
        StringBuilder builder = new StringBuilder();

        if (all) {
            builder.append("type=*");
        } else {
            if (dbs != null && dbs.length > 0) {
                builder.append("type=");
                // count is the index of the last id, which is appended after the loop without a
                // trailing comma.
                int count = dbs.length - 1;
                for (int i = 0; i < count; i++) {
                    builder.append(dbs[i]).append(",");
                }
                builder.append(dbs[count]);
            }
        }

        return builder.toString();
    }

    /**
     * Unknown ids throw IOException. Every id defaults to 0 except "antispam_keywords", which
     * starts at 1, so a server version of 1 is not newer for it. For "apptrash", ensureDbCopied
     * runs before the stored version is read.
     */
    private int getLocalDbVersion(String dbId) throws IOException {
        int localDbVersion;
        if ("ad".equals(dbId)) {
            localDbVersion = AdDetectorEngineHelper.getDataVersion();
        } else if ("apptrash".equals(dbId)) {
            UninstalledAppDbHelper.ensureDbCopied(context);
            localDbVersion = TrashPrefs.getUninstalledAppsDbVersion(context);
        } else if ("largedirs".equals(dbId)) {
            localDbVersion = TrashPrefs.getLargeDirsDbVersion(context);
        } else if ("process_whitelist".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 0);
        } else if ("system_whitelist".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 0);
        } else if ("boot_whitelist".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 0);
        } else if ("antispam_phonelabel".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 0);
        } else if ("antispam_keywords".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 1);
        } else if ("antispam_profiles".equals(dbId)) {
            localDbVersion = ConfigPrefs.getConfigInt(context, dbId, 0);
        } else {
            throw new IOException("getDbVersion, unknown dbId: " + dbId);
        }

        return localDbVersion;
    }

    /**
     * Server entries whose dt_v differs from this value are skipped in fetchDbConfigs.
     */
    private int getFormatVersion(String dbId) throws IOException {
        int formatVersion;
        if ("ad".equals(dbId)) {
            // ad db format version equals to current engine version
            formatVersion = AdDetectorEngineHelper.getEngineVersion();
        } else if ("apptrash".equals(dbId)) {
            // only v3 is supported
            formatVersion = 3;
        } else if ("largedirs".equals(dbId) || "process_whitelist".equals(dbId) ||
                "system_whitelist".equals(dbId)
                || "boot_whitelist".equals(dbId)
                || "antispam_phonelabel".equals(dbId)
                || "antispam_keywords".equals(dbId)
                || "antispam_profiles".equals(dbId)) {
            formatVersion = 1;
        } else {
            throw new IOException("getDbVersion, unknown dbId: " + dbId);
        }

        return formatVersion;
    }

    private void setLocalDbVersion(String dbId, int dbVersion) throws IOException {
        // No version is stored for "ad"; getLocalDbVersion reads it from AdDetectorEngineHelper
        // instead.
        if ("ad".equals(dbId)) {
            // do nothing
        } else if ("apptrash".equals(dbId)) {
            TrashPrefs.setUninstalledAppsDbVersion(context, dbVersion);
        } else if ("largedirs".equals(dbId)) {
            TrashPrefs.setLargeDirsDbVersion(context, dbVersion);
        } else if ("process_whitelist".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else if ("system_whitelist".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else if ("boot_whitelist".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else if ("antispam_phonelabel".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else if ("antispam_keywords".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else if ("antispam_profiles".equals(dbId)) {
            ConfigPrefs.putConfigInt(context, dbId, dbVersion);
        } else {
            throw new IOException("getDbVersion, unknown dbId: " + dbId);
        }
    }

    /**
     * Acts only if dbId is the database being downloaded. The downloader is read once into a
     * local, so the finally block in downloadDb clearing the field cannot null it between the
     * check and cancel().
     */
    public void cancelDownload(String dbId) {
        Downloader current = downloader;
        if (dbId != null && dbId.equals(downloadingDb) && current != null) {
            cancelled = true;
            current.cancel();

            if (DEBUG) {
                EngineLog.debug("UpdateManager", dbId + " download has been canceled");
            }
        }
    }

    private boolean downloadDb(DbConfig config, EngineListener listener) throws IOException {
        boolean updated = false;
        // Resetting the flag and publishing the type lets cancelDownload target this download.
        cancelled = false;
        downloadingDb = config.type;

        // The temporary file is db_<type> in the app-private "ye_download" directory. The finally
        // block deletes it whether the update succeeds, fails or is cancelled.
        File downloadDir = context.getDir("ye_download", Context.MODE_PRIVATE);
        File toSave = new File(downloadDir, "db_" + config.type);

        try {
            if (listener != null) {
                listener.onStart();
            }

            // do downloading
            downloader = Downloader.create();
            // The entry's url is fetched with ConfigReader.get, and the returned text is the
            // address actually downloaded.
            String actualUrl = ConfigReader.get(context, config.url);
            downloader.download(context, actualUrl, toSave, "UTF-8", null, null, null, listener);

            // A cancelled download returns false without calling listener.onFinish and without
            // changing the stored version.
            if (cancelled) {
                cancelled = false;
                return false;
            }

            // verify md5
            byte[] data = FileSizes.readFileBytes(toSave);
            String md5 = new String(BytesCodec.md5Hex(data, true));
            // The comparison ignores case, so upper- or lower-case hex from the server both match.
            if (!md5.equalsIgnoreCase(config.md5)) {
                throw new IOException("md5 not matched: " + config.type + ", md5: " + md5);
            }

            // apply the downloaded db
            updated = applyDb(config.type, toSave);

            // Reached only after a verified download; exceptions from the download, the MD5 check
            // or applyDb skip onFinish.
            if (listener != null) {
                listener.onFinish(updated);
            }

            if (!updated) {
                if (DEBUG) {
                    EngineLog.debug("UpdateManager", "failed to update db: " + config.type + ", ver: " + config.dbVersion);
                }
                return false;
            }

            // The version is stored only after applyDb succeeds, so a failed apply keeps the old
            // version and a later check tries again.
            setLocalDbVersion(config.type, config.dbVersion);

            // report
            ModuleRegistry moduleRegistry = ModuleRegistry.getInstance(context);
            boolean isRegistered = moduleRegistry.isModuleEnabled(ModuleRegistry.resolveModuleId(config.type));
            if (isRegistered) {
                // 只在与 db 相关的模块开启时上报
                LibStatsReporter statsReporter = LibStatsReporter.getInstance(context);
                statsReporter.reportEvent("ye_db_us", config.type, 1);
            }

            if (DEBUG) {
                EngineLog.debug("UpdateManager", "succeeded to update db: " + config.type + ", ver: " + config.dbVersion);
            }

            return true;
        } finally {
            toSave = new File(downloadDir, "db_" + config.type);
            toSave.delete();
            downloadingDb = null;
            downloader = null;
            cancelled = false;
        }
    }

    /**
     * Applies the downloaded db file according to its type
     * @throws IOException if the db type is unknown
     */
    private boolean applyDb(String dbType, File db) throws IOException {
        // Each type goes to its own importer, whose boolean result becomes downloadDb's success
        // flag.
        boolean updated = false;
        if ("ad".equals(dbType)) {
            String library = db.getAbsolutePath();
            updated = AdResManager.getInstance().updateResources(library);
        } else if ("apptrash".equals(dbType)) {
            updated = UninstalledAppDbHelper.replaceDb(context, db);
        } else if ("antispam_phonelabel".equals(dbType)) {
            // nothing is applied, reported as not updated
        } else if ("antispam_keywords".equals(dbType)) {
            updated = KeywordUpdater.getInstance(context).applyModelFile(db);
        } else if ("largedirs".equals(dbType)) {
            updated = LargeDirDbHelper.replaceDb(context, db);
        } else if ("process_whitelist".equals(dbType)) {
            updated = AppTaskUtils.importProcessWhiteList(context, db);
        } else if ("system_whitelist".equals(dbType)) {
            updated = AppTaskUtils.importSystemWhiteList(context, db);
        } else if ("boot_whitelist".equals(dbType)) {
            updated = BootItemManager.importWhiteList(context, db);
        } else if ("antispam_profiles".equals(dbType)) {
            updated = ProfilesUpdater.getInstance(context).update(db);
        } else {
            throw new IOException("getDbVersion, unknown dbId: " + dbType);
        }

        return updated;
    }
}
