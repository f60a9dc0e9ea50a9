package com.syvaria.crashreport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.syvaria.common.callback.ProcessScopedBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide facade for event reporting. init creates the single instance. Its constructor
 * chooses a sink once: AnalyzerReporter when some installed service answers COLLECT_ACTION,
 * otherwise LocalEventReporter, which sends through EventReporter. It then flushes the sink and
 * logs an "activate" event. Each public call forwards to the chosen sink.
 */
public class EventReport {

    public interface ExtraInfoProvider {
        List<Pair<String, String>> getExtraInfo();
    }

    private Context context;
    private String appId;
    private String channel;
    private String secret;
    private EventSink sender;
    private EventReportPolicy policy;
    private ExtraInfoProvider infoProvider;

    private static final Object instanceLock = new Object();
    /**
     * Volatile so that the unlocked null checks in init and getInstance see a fully built
     * instance.
     */
    private static volatile EventReport instance;

    private EventReport(Context context, String appId, String secret, String channelId, ExtraInfoProvider infoProvider,
                        EventReportPolicy policy) {
        this.context = context;
        this.appId = appId;
        this.policy = policy;
        this.secret = secret;
        this.channel = channelId;
        this.infoProvider = infoProvider;
        this.policy = policy;
        initSender();
    }

    /**
     * Throws a RuntimeException until init has run.
     */
    public static EventReport getInstance(){
        if(instance == null){
            throw new RuntimeException("You need invoke EventReport.createInstance first");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance, and the arguments of later calls are discarded.
     */
    public static void init(final Context context, final String appId, final String secret, String channelId,
                            final ExtraInfoProvider infoProvider, EventReportPolicy policy) {
        if(instance == null) {
            synchronized (instanceLock) {
                if(instance == null) {
                    instance = new EventReport(context.getApplicationContext(), appId, secret, channelId, infoProvider, policy);
                }
            }
        }
    }

    /**
     * The sender must be assigned before reportActivate, which logs through it.
     */
    private void initSender() {
        sender = createSender();
        sender.flush();
        reportActivate();
    }

    private void reportActivate() {
        // The activate event uses the package name as its tag and has no extras.
        logEvent("activate", context.getPackageName(), null);
    }

    /**
     * The choice is made once, so a collector installed later does not change the sink.
     */
    private EventSink createSender() {
        if (AnalyzerReporter.isCollectorInstalled(context)) {
            return new AnalyzerReporter(context, appId, secret, infoProvider);
        } else {
            return new LocalEventReporter(context, appId, secret, channel, policy, infoProvider);
        }
    }

    public void endTrack(String tag) {
        sender.endTrack(tag);
    }

    public void startTrack(String entry, String tag, Map<String, String> extra){
        sender.startTrack(entry,tag,extra);
    }

    public void reportMaintenance() {
        sender.markMaintenance();
    }

    public void logEvent(String entry, String tag, Map<String, String> extra) {
        sender.logEvent(entry, tag, extra);
    }

    /**
     * The policy reaches only LocalEventReporter and EventReporter; AnalyzerReporter never reads
     * it.
     */
    public enum EventReportPolicy {
        NEVER_REPORT,
        REPORT_ONLY_WIFI,
        REPORT_ALWAYS,
        REPORT_HEADERS_WHEN_NON_WIFI;
    }

    interface EventSink {
        void flush();
        void endTrack(String tag);
        void startTrack(String entry, String tag, Map<String, String> extra);
        void markMaintenance();
        void logEvent(String entry, String tag, Map<String, String> extra);
    }

    /**
     * Forwards events to ReportAnalyzer's static methods and runs StatusReportTask on its own
     * worker thread about every nine hours.
     */
    static class AnalyzerReporter implements EventSink {

        private static final String COLLECT_ACTION = "com.syvaria.client.collector.Collect";

        /**
         * 32,400,000 ms, which fits in an int.
         */
        static final long REPORT_INTERVAL_MS = 1000 * 60 * 60 * 9; // 9 hour
        /**
         * The maintenance marker is written as an ordinary event with these fixed package and
         * event names.
         */
        private static final String MAINTAIN_PACKAGE_NAME = "special_event_for_maintain_packageName";
        private static final String MAINTAIN_EVENT_ID = "special_event_for_maintain_event_id";

        /**
         * Keeps the time of the last status report across runs.
         */
        ReportTimeConfig timeStore;
        Context context;
        String packageName;
        String secret;
        ExtraInfoProvider infoProvider;
        Handler workerHandler;
        private HandlerThread workerThread;

        /**
         * A single instance, so StatusReportTask's removeCallbacks clears duplicate posts of it.
         */
        private Runnable statusTask = new StatusReportTask(this);

        private AnalyzerReporter(Context context, String appId,
                String secret, ExtraInfoProvider infoProvider) {
            this.context = context;
            this.packageName = context.getPackageName();
            this.secret = secret;
            this.infoProvider = infoProvider;
            this.timeStore = new ReportTimeConfig(context);
            workerThread = new HandlerThread("assemble-report-thread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            ReportAnalyzer.initialize(context, appId);
            ReportAnalyzer.start();
        }

        /**
         * Queries services with flags 0; returns true when at least one service resolves the
         * action.
         */
        public static boolean isCollectorInstalled(Context context) {
            Intent intent = new Intent(COLLECT_ACTION);
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentServices(intent, 0);
            return null != resInfos && !resInfos.isEmpty();
        }

        @Override
        public void flush() {
            // Starts the status cycle; the task reposts itself after each run.
            workerHandler.post(statusTask);
        }

        @Override
        public void endTrack(String tag) {
            ReportAnalyzer.endTrack(tag);
        }

        @Override
        public void startTrack(String entry, String tag, Map<String, String> extra){
            // ReportAnalyzer takes the arguments in a different order: package, entry, extras,
            // tag.
            ReportAnalyzer.startTrack(packageName,entry,extra,tag);
        }

        @Override
        public void markMaintenance() {
            ReportAnalyzer.tryWrite(MAINTAIN_PACKAGE_NAME, MAINTAIN_EVENT_ID, null, "yes");
        }

        @Override
        public void logEvent(String entry, String tag, Map<String, String> extra) {
            ReportAnalyzer.tryWrite(packageName, entry, extra, tag);
        }

    }

    /**
     * Measures track durations itself and reports every event through the EventReporter singleton
     * created in the constructor.
     */
    static class LocalEventReporter implements EventSink {

        ExtraInfoProvider infoProvider;

        /**
         * Tracks started but not yet ended, keyed by the tag given to startTrack. All access is
         * synchronized on this map.
         */
        private Map<String, PendingEvent> pendingEvents = new HashMap<>();


        private LocalEventReporter(Context context, String appId,
                String secret, String channelId, EventReportPolicy policy,
                ExtraInfoProvider infoProvider) {
            this.infoProvider = infoProvider;
            // ReportInfoSource serves infoProvider's extra info as EventReporter headers.
            EventReporter.create(context, appId, secret, channelId, new ReportInfoSource(this), policy);
        }

        @Override
        public void flush() {
            // do nothing
        }

        @Override
        public void endTrack(String tag) {
            synchronized (pendingEvents) {
                PendingEvent pe = pendingEvents.remove(tag);
                if (null != pe) {
                    if (pe.attributes == null) {
                        pe.attributes = new HashMap<String, String>();
                    }
                    pe.attributes.put(PendingEvent.DURATION_KEY,
                            String.valueOf(System.currentTimeMillis() - pe.startTime));
                    logEvent(pe.eventId, pe.eventName, pe.attributes);
                }
            }
        }

        @Override
        public void startTrack(String entry, String tag, Map<String, String> extra){
            synchronized (pendingEvents) {
                PendingEvent pe = new PendingEvent();
                pe.attributes = extra;
                pe.eventName = tag;
                pe.startTime = System.currentTimeMillis();
                pe.eventId = entry;
                // A second start with the same tag replaces the unfinished one.
                pendingEvents.put(tag, pe);
            }
        }

        @Override
        public void markMaintenance() {
            // Maintenance here only flushes EventReporter.
            EventReporter.getInstance().flush();
        }

        @Override
        public void logEvent(String entry, String tag, Map<String, String> extra) {
            EventReporter.getInstance().report(entry, tag, EventReporter.Extras.of(extra));
        }

        private static class PendingEvent {
            static final String DURATION_KEY = "_jj_duration";
            long startTime;
            Map<String, String> attributes;
            String eventId;
            String eventName;
        }
    }

    /**
     * Stores the last status-report time in process-scoped storage named "event_report_config".
     */
    static class ReportTimeConfig extends ProcessScopedBase {

        private ReportTimeConfig(Context context) {
            super(context, "event_report_config",
                    null, null);
        }

        private static final String KEY_LAST_REPORT_TIME = "PREF_EVENT_REPORT_TIME";

        /**
         * Falls back to the secondary store, then to -1. With -1, now minus the last time far
         * exceeds nine hours, so StatusReportTask reports at once.
         */
        final long getLastReportTime() {
            return primaryStore.getLong(KEY_LAST_REPORT_TIME,
                    secondaryStore.getLong(KEY_LAST_REPORT_TIME, -1L));
        }

        /**
         * Writes only the primary store, which getLastReportTime reads first.
         */
        final void setLastReportTime(long timestamp) {
            primaryStore.putLong(KEY_LAST_REPORT_TIME, timestamp);
        }

    }

}
