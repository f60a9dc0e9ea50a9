/*
 * Keeps the phone label database current from the server. checkForUpdate reschedules the update
 * alarm and, when connected, asks the server for a newer label version; NewVersionCallback then
 * either starts an automatic download or stores the URL as pending. register downloads that
 * pending URL on request, with progress going to the engine listener. Both paths unpack the
 * archive into the files directory, and mergeDatabase applies its JSON header and tab-separated
 * rows, then records the new version. downloadPath is shared: the last started download sets it
 * and the merge reads it.
 */
package garvorio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.EngineListener;
import com.daldato.optimizer.engine.antispam.AntiSpamConstants;
import com.daldato.optimizer.engine.antispam.Scheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PhoneLabelUpdateManager implements Scheduler {

    private static PhoneLabelUpdateManager instance;
    static final boolean DEBUG = EngineConfig.DEBUG;
    Context context;
    /**
     * Archive path of the most recent download; the merge reads it, so a newer download replaces
     * what gets merged.
     */
    private String downloadPath;
    private DownloadThread downloader;
    private DownloadListener callback = new PhoneLabelUpdateListener(this);

    /**
     * Assigned only in register, so later automatic merges also report to the last registered
     * listener.
     */
    EngineListener engine;

    public static synchronized PhoneLabelUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneLabelUpdateManager(context);
        }
        return instance;
    }

    private PhoneLabelUpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void checkForUpdate() {
        // The alarm is scheduled before the network check, so a later check happens even when
        // offline.
        long phoneLabelUpdateTime = DbCheckConfig.getPhoneLabelUpdateInterval(context);

        scheduleAt(phoneLabelUpdateTime);

        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        int appVersionCode = ApkInfoReader.getVersionCode(context, context.getPackageName(), 0);
        int tagVersion = AntispamPrefs.getInstance(context).getReportPhoneLabelVersion();
        if (DEBUG) {
            Log.i("PhoneLabelUpdateManager", "check new Version base " + tagVersion);
        }
        // Marks the run as automatic; register sets the flag back to manual.
        AntispamPrefs.getInstance(context).setDataLabelManualUpdate(false);
        // Sends the stored label version and the app version code; the answer goes to
        // NewVersionCallback.
        SizeQuery.getInstance(context)
                .fetchSize(ServerUrls.checkMissDbUrl, new NewVersionCallback(this), new BasicNameValuePair("mdbv", String.valueOf(tagVersion)),
                        new BasicNameValuePair("cv", String.valueOf(appVersionCode)));
    }

    @Override
    public void register(EngineListener engineListener) {
        this.engine = engineListener;

        // Uses the URL and size that NewVersionCallback saved; the patch directory is emptied
        // first so only this archive lands there.
        AntispamPrefs.getInstance(context).setDataLabelManualUpdate(true);
        String pendingUrl = AntispamPrefs.getInstance(context).getDataLabelUpdateUrl();
        int size = AntispamPrefs.getInstance(context).getDataLabelUpdateSize();
        if (DEBUG) {
            Log.i("PhoneLabelUpdateManager", size + ":" + pendingUrl);
        }
        FileUtils2.clearDirectory(StoragePaths.TAG_PATCH_DIR);
        downloadPath = buildLocalPath(pendingUrl);
        downloader = new DownloadThread(context, callback, pendingUrl, downloadPath, size);
        downloader.startDownload();
        reportManualStart();
    }

    @Override
    public void stop() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private String buildLocalPath(String rawUrl) {
        return FileUtils2.combinePath(StoragePaths.TAG_PATCH_DIR, fileNameOf(rawUrl));
    }

    @Override
    public void scheduleAt(long time) {
        // Example: last check at 1 000 000 ms, interval 86 400 000 ms, now 50 000 000 ms; now is
        // before 87 400 000, so nothing is rescheduled. With no recorded check it always
        // schedules.
        long lastCheckTime = DbCheckConfig.getCheckTime(context, "antispam_phonelabel", 0L);
        long currentTime = System.currentTimeMillis();
        if ((lastCheckTime != 0) && (currentTime < (lastCheckTime + time))) {
            return;
        }

        // Cancels any earlier alarm with this action before scheduling the new absolute time.
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE");
        // time arrives as an interval and becomes an absolute clock time here.
        time += System.currentTimeMillis();
        AlarmEventManager.scheduleEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE", time);
    }

    /**
     * Only cancels the pending update alarm; it schedules nothing.
     */
    public void triggerUpdateAlarm() {
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE");
    }

    /**
     * Empties the patch directory, points downloadPath at the new file and hands the transfer to
     * HttpClientFactory; DownloadCallback merges on success.
     */
    final void startDownload(Context context, String fileName, String url) {
        if (DEBUG) {
            Log.v("PhoneLabelUpdateManager", "startDownload - " + url);
            Log.v("PhoneLabelUpdateManager", "fileName - " + fileName);
        }
        AntispamPrefs.getInstance(this.context).setDataLabelManualUpdate(false);
        String dirPath = StoragePaths.TAG_PATCH_DIR;
        FileUtils2.clearDirectory(dirPath);
        downloadPath = FileUtils2.combinePath(dirPath, fileName);
        reportAutoStart();
        HttpClientFactory.downloadFile(context, url, downloadPath, new DownloadCallback(this));
    }

    /**
     * Unpacks downloadPath into files/phone_label after emptying it, then merges the first .json
     * entry found; with none it reports failure to the engine and returns false.
     */
    public boolean mergeLocalDatabase() {
        String inputPath = downloadPath;
        String outputPath = new File(context.getFilesDir(), "phone_label").getAbsolutePath();
        FileUtils2.clearDirectory(outputPath);

        FileUtils2.unzip(inputPath, outputPath);

        File localDir = context.getFilesDir();
        String localPath = new File(localDir, "phone_label").getAbsolutePath();
        if (DEBUG) {
            Log.i("PhoneLabelUpdateManager", "LocalPath:" + localPath);
        }
        String jsonFile = findJsonFile(localPath);
        if (TextUtils.isEmpty(jsonFile)) {
            if (engine != null) {
                engine.onFinish(false);
            }
            return false;
        }
        String updateFile = FileUtils2.combinePath(localPath, jsonFile);
        return mergeDatabase(context, updateFile);
    }

    /**
     * The first line is a JSON header with tag, fromVersion and toVersion; each following line is
     * one row of tab-separated fields passed to insertPhoneLabels. Any exception, including a bad
     * header or version, makes the result false, and prefs mark the merge as running until the
     * finally block.
     */
    private boolean mergeDatabase(Context context, String updateFile) {
        boolean merged = true;
        if (DEBUG) {
            Log.i("PhoneLabelUpdateManager", "mergedDatabase:" + updateFile);
        }
        AntispamPrefs.getInstance(this.context).setReportPhoneLabelMerge(true);
        BufferedReader rdr = null;
        try {
            rdr = new BufferedReader(new FileReader(updateFile));
            String jsonStr = rdr.readLine();
            JSONObject head = new JSONObject(jsonStr);
            String mapping = head.getJSONObject("tag").toString();
            String fromVersion = head.getString("fromVersion");
            String toVersion = head.getString("toVersion");
            // a full database replaces all existing labels
            if ("0".equals(fromVersion)) {
                AntispamDatabase.getInstance(context).clearPhoneLabels();
            }

            String contentStr;
            while ((contentStr = rdr.readLine()) != null) {
                // Example: a line "a TAB b TAB c" gives [a, b, c]; consecutive tabs yield no empty
                // token, so "a TAB TAB c" gives [a, c].
                StringTokenizer st = new StringTokenizer(contentStr, "\t");
                List<String> contents = new ArrayList<String>(10000);
                while (st.hasMoreTokens()) {
                    contents.add(st.nextToken());
                }

                AntispamDatabase.getInstance(context).insertPhoneLabels(contents);
            }
            // Version, tag, file removal, cache clear and pending URL reset run only after every
            // row is inserted, so a failure leaves the stored version unchanged.
            setVersion(toVersion);
            saveTag(mapping);
            FileUtils2.deleteFile(updateFile);
            PhoneLabelUtils.clearLabelCache();
            setPendingUrl("");
            if (DEBUG) {
                Log.i("PhoneLabelUpdateManager", "merge success");
            }
        } catch (Exception e) {
            merged = false;
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.close(rdr);
            AntispamPrefs.getInstance(this.context).setReportPhoneLabelMerge(false);
        }
        // Reports the merge outcome to the engine on both success and failure.
        if (engine != null) {
            engine.onFinish(merged);
        }
        return merged;
    }

    final String fileNameOf(String rawUrl) {
        // Example: "a/b/labels.zip" gives "labels.zip"; without a slash lastIndexOf is -1 and the
        // whole string is returned.
        return rawUrl.substring(rawUrl.lastIndexOf("/") + 1);
    }

    private void setVersion(String version) {
        // Integer.valueOf throws on a non-numeric version, which mergeDatabase catches as a failed
        // merge.
        AntispamPrefs.getInstance(context).setReportPhoneLabelVersion(Integer.valueOf(version));
    }

    final void setPendingUrl(String rawUrl) {
        AntispamPrefs.getInstance(context).setDataLabelUpdateUrl(rawUrl);
    }

    private void saveTag(String url) {
        AntispamPrefs.getInstance(context).setReportPhoneLabelMapping(url);
        // Reloads region data after the new tag mapping is stored.
        PhoneLabelUtils.initRegion(context);
    }

    /**
     * Returns the first name ending in .json in the directory's listing order, or null when there
     * is none.
     */
    private String findJsonFile(String localPath) {
        String result = null;
        File f = new File(localPath);
        String[] list = f.list();
        for (int i = 0; i < list.length; i++) {
            if (list[i].endsWith(".json")) {
                result = list[i];
                break;
            }
        }

        return result;
    }

    /**
     * The report methods below send a label_update statistic only when the phone label module is
     * enabled.
     */
    private void reportAutoStart() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.resolveModuleId("antispam_phonelabel"))) {
            LibStatsReporter.getInstance(context).reportEvent("label_update", "auto_start", 1);
        }
    }

    final void reportAutoSuccess() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.resolveModuleId("antispam_phonelabel"))) {
            LibStatsReporter.getInstance(context).reportEvent("label_update", "auto_success", 1);
        }
    }

    final void reportManualSuccess() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.resolveModuleId("antispam_phonelabel"))) {
            LibStatsReporter.getInstance(context).reportEvent("label_update", "manual_success", 1);
        }
    }

    private void reportManualStart() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.resolveModuleId("antispam_phonelabel"))) {

            LibStatsReporter.getInstance(context).reportEvent("label_update", "manual_start", 1);
        }
    }

    final void reportNewVersionAvailable() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.resolveModuleId("antispam_phonelabel"))) {
            LibStatsReporter.getInstance(context).reportEvent("label_update", "new_version_available", 1);
        }
    }

    /**
     * Tells receivers that a new label version is waiting for a manual update.
     */
    final void broadcastNewVersion() {
        Intent intent = new Intent(AntiSpamConstants.ACTION_PHONELABEL_HAS_NEW_VERSION);

        context.sendBroadcast(intent);
    }
}
