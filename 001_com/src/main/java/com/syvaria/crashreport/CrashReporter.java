/*
 * Records uncaught exceptions as a saved crash report and uploads it later from a private handler
 * thread. create builds the single instance. Its constructor starts the engine thread, registers
 * for network changes, installs CrashHandler as the default handler and schedules a first check
 * after 10 seconds. recordCrash writes the report plus a flag file that holds a retry count.
 * scheduleSend posts RetryCheckTask, which runs CrashUploadTask once two minutes have passed since
 * the last attempt; after a failed upload, UploadCallback rewrites the flag.
 */
package com.syvaria.crashreport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;

import com.syvaria.common.log.FileLogger;
import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.NetworkMonitor;
import com.syvaria.net.http.NetworkType;
import com.syvaria.util.DeviceInfo;
import com.syvaria.util.FileUtils2;
import com.syvaria.util.ObjectUtils;

import java.util.List;

public class CrashReporter {

    public static final String PRODUCT_NAME = "syvaria crash 1.0";

    // listener

    public interface CrashCallback {

        /**
         * Returning true makes CrashHandler skip recording, the previous handler and System.exit.
         */
        boolean interceptCrash(Thread thread, Throwable ex);
        String getCookie();

        /**
         * Read at crash time and added to the report; a null result is passed on as is.
         */
        List<Pair<String, String>> getExtraInfo();
    }

    // report policy

    public enum CrashReportPolicy {
        /**
         * Stops scheduleSend from posting any check, but sendNow still posts an upload.
         */
        NEVER_REPORT,
        /**
         * Checks are scheduled only while the network type is WIFI.
         */
        REPORT_ONLY_WIFI,
        REPORT_ALWAYS
    }

    private static final int LOG_BUFFER_SIZE = 64 * 1024;
    static final String GZIP_ENCODING = "gzip";
    static final String CRASH_LOG_PATH = "context-proc://.crash/crash_log";
    /**
     * Holds the retry count as decimal text: recordCrash writes "0", CrashUploadTask consumes it,
     * and UploadCallback writes the next count after a failure.
     */
    static final String CRASHED_FLAG_PATH = "context-proc://.crash/crashed!";
    private static final String CRASH_DIR = "context-proc://.crash/";
    /**
     * Counts 0 to 5 are accepted, and a failure at 5 writes no new flag, so one crash gets at most
     * six upload attempts.
     */
    static final int MAX_RETRY_COUNT = 5;
    /**
     * 120,000 ms, the minimum spacing RetryCheckTask keeps between attempts; it is also the retry
     * delay and the cap on a computed delay.
     */
    static final long RETRY_WINDOW_MS = 1000L * 60 * 2;
    static final long MIN_DELAY_MS = 1000L * 10;
    static final long RETRY_DELAY_MS = RETRY_WINDOW_MS;

    private static Object instanceLock = new Object();
    private static CrashReporter instance = null;
    static final FileLogger LOG = FileLogger.create("CrashReporter");

    private HandlerThread engineThread = null;
    Handler engineHandler = null;
    /**
     * Non-null while an upload is in flight; RetryCheckTask waits while it is set, and
     * UploadCallback ignores replies for any other poster.
     */
    HttpPoster currentUpload = null;
    long lastSendElapsed = 0;
    private final NetworkMonitor.NetworkChangeListener networkListener = new NetworkStateListener(this);
    /**
     * Single instances, so that removeCallbacks can drop earlier postings of the same task.
     */
    private final Runnable retryCheck = new RetryCheckTask(CrashReporter.this);
    final Runnable sendTask = new CrashUploadTask(CrashReporter.this);

    final Context context;
    final String appId;
    final String url;
    final String version;
    final CrashCallback callback;
    private final CrashReportPolicy reportPolicy;
    private final NetworkMonitor networkMonitor;

    /**
     * The handler exists before the listener is registered and scheduleSend runs, since both can
     * post to it.
     */
    private CrashReporter(Context context, String appId, String url, String version,
                          CrashCallback callback, CrashReportPolicy reportPolicy) {
        this.context = context;
        this.appId = appId;
        this.url = url;
        this.version = version;
        this.callback = callback;
        this.reportPolicy = reportPolicy;
        this.networkMonitor = NetworkMonitor.getInstance(context);
        engineThread = new HandlerThread("CrashReportEngine thread");
        engineThread.start();
        engineHandler = new Handler(engineThread.getLooper());
        DiagnosticReport.prepare(this.context, DiagnosticReport.ReportType.CRASH);
        networkMonitor.addListener(networkListener);
        installExceptionHandler();
        scheduleSend(MIN_DELAY_MS);
    }

    /**
     * Returns null when an instance already exists, and the new arguments are ignored; the
     * application context is stored so the singleton does not keep the caller's context.
     */
    public static CrashReporter create(Context context, String appId, String url, String version,
                                       CrashCallback callback, CrashReportPolicy reportPolicy) {
        synchronized (instanceLock) {
            if (null != instance) {
                return null;
            }
            instance = new CrashReporter(context.getApplicationContext(),
                    appId, url, version, callback, reportPolicy);
            return instance;
        }
    }

    /**
     * Nothing is posted when the network is NONE, when the policy is NEVER_REPORT, or when the
     * policy is wifi-only and the network is another type; NetworkStateListener calls this again
     * on the next change. Each call adds another pending run, which RetryCheckTask removes when it
     * runs with no upload in flight.
     */
    final void scheduleSend(long delay) {
        NetworkType type = networkMonitor.getNetworkType();
        if(type == NetworkType.NONE) {
            return;
        }
        if(reportPolicy == CrashReportPolicy.NEVER_REPORT) {
            return;
        }
        if(reportPolicy == CrashReportPolicy.REPORT_ONLY_WIFI && type != NetworkType.WIFI) {
            return;
        }
        engineHandler.postDelayed(retryCheck, delay);
    }

    /**
     * Runs on the crashing thread. Any exception is caught and printed so that CrashHandler can
     * still chain and exit. The report is written first, then the flag set to "0", which marks a
     * fresh report with no retries.
     */
    final void recordCrash(Thread thread, Throwable ex) {
        try {
            String log;
            if (FileLogger.isInitialized()) {
                FileLogger.logCrash(thread, ex);
                log = FileLogger.readLog(LOG_BUFFER_SIZE);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("== fake crash log =============\n");
                long now = System.currentTimeMillis();
                String time = DateFormat.format("MM-dd kk:mm:ss", now).toString();
                // Adds the milliseconds padded to three digits, so now % 1000 = 7 gives ".007".
                time = time + String.format(".%03d", now % 1000);
                sb.append("time: ".concat(time).concat("\n"));
                sb.append("package: ".concat(context.getPackageName()).concat("\n"));
                String processName = null;
                DeviceInfo.ProcessInfo pi = DeviceInfo.getProcessInfo(context);
                // The process name is added only when ObjectUtils.equalString matches it to the
                // package name.
                if(null != pi
                    && ObjectUtils.equalString(
                        pi.processName, context.getPackageName(), true)) {
                    processName = pi.processName;
                }
                if (null != processName) {
                    sb.append("process: ".concat(processName).concat("\n"));
                }
                if (null != thread) {
                    sb.append(String.format("thread: %d '%s'\n", thread.getId(), thread.getName()));
                }
                if(null != ex) {
                    sb.append("exception: \n");
                    sb.append(Log.getStackTraceString(ex));
                }
                sb.append("^^ end ^^^^^^^^^^^^^^^^\n");
                log = sb.toString();
            }
            List<Pair<String, String>> crashExtras = (null != callback) ?
                    callback.getExtraInfo() : null;
            String report = DiagnosticReport.buildReport(context,
                    DiagnosticReport.ReportType.CRASH, PRODUCT_NAME, version,
                    DiagnosticReport.DetailLevel.FULL, crashExtras, log);
            FileUtils2.writeText(context, CRASH_LOG_PATH, report, false, null);
            FileUtils2.writeText(context, CRASHED_FLAG_PATH, "0", false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * The previous default handler is kept so that CrashHandler can pass the crash on to it.
     */
    private void installExceptionHandler() {
        Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler eh = new CrashHandler(CrashReporter.this, ueh);
        Thread.setDefaultUncaughtExceptionHandler(eh);
    }

    /**
     * Posts the upload at once, bypassing the network, policy and retry-window checks in
     * scheduleSend.
     */
    public void sendNow() {
        engineHandler.post(sendTask);
    }

}
