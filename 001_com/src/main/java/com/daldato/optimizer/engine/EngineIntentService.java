/*
 * Runs engine work on the IntentService worker thread, one intent at a time, picking the job by
 * the intent action. APP_START does the full startup: debug and log setup, the event dispatcher,
 * the 12-hour real-time update chain, restoring pending alarms and loading the white lists and
 * anti-spam modules. Each other known action reloads one store, runs one cleanup or refreshes one
 * update source, and PKG_CHANGE hands the wrapped broadcast back to EnginePackageChangeReceiver.
 * Any action not matched is wrapped and forwarded to another service in the same package.
 */
package com.daldato.optimizer.engine;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import garvorio.AdDetectorEngineHelper;
import garvorio.AlarmEventManager;
import garvorio.AppTaskUtils;
import garvorio.BootItemManager;
import garvorio.CallAntiSpamManager;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.EngineSettings;
import garvorio.EventDispatcher;
import garvorio.KeywordStore;
import garvorio.KeywordUpdater;
import garvorio.LibStatsReporter;
import garvorio.LogConfig;
import garvorio.MappingStore;
import garvorio.AntiSpamReporter;
import garvorio.PhoneLabelUpdateManager;
import garvorio.ProfilesUpdater;
import garvorio.RuleStore;
import garvorio.SmsAntiSpamManager;
import garvorio.TrashApi;

public class EngineIntentService extends IntentService {

    public EngineIntentService() {
        super("EngineIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted IntentService can be handed a null intent, and then there is nothing to
        // dispatch.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        EngineLog.info("EngineIntentService", "Received: " + action);

        if ("com.daldato.optimizer.engine.action.APP_START".equals(action)) {
            // Start the engine at a low thread priority
            Thread curThread = Thread.currentThread();
            // Priority 2 is below Thread.NORM_PRIORITY (5), so the startup work yields to other
            // threads until the priority is set to 4 below.
            curThread.setPriority(2);

            handleAppStart(this, intent);

            curThread.setPriority(4);

        } else if ("com.daldato.optimizer.engine.action.PKG_CHANGE".equals(action)) {
            // Package added, removed, replaced or changed
            EnginePackageChangeReceiver.dispatchPackageChange(this, intent);

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_APP_CACHE_CLEAN".equals(action)) {
            TrashApi.runAppCacheClean(this);

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_THUMBNAIL_CLEAN".equals(action)) {
            TrashApi.runThumbnailClean(this);

        } else if ("com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD".equals(action)) {
            KeywordStore.reload(this);

        } else if ("com.daldato.optimizer.engine.action.ANTISPAM_MARKED_REPORTNUMBER_RELOAD".equals(action)) {
            MappingStore.reload(this);

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE".equals(action)) {
            // Handling this alarm schedules the next one, so each RT_UPDATE alarm keeps the
            // 12-hour chain going.
            scheduleRtUpdate(this);

        } else if ("com.daldato.optimizer.engine.action.ANTISPAM_PUBLICPHONELABEL_RELOAD".equals(action)) {
            RuleStore.reload(this);

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE".equals(action)) {
            KeywordUpdater.getInstance(this).refreshKeywords();

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE".equals(action)) {
            PhoneLabelUpdateManager.getInstance(this).checkForUpdate();

        } else if ("com.daldato.optimizer.engine.action.ANTISPAM_REPORT".equals(action)) {
            AntiSpamReporter.reportPendingEvent(this, null, null);

        } else if ("com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE".equals(action)) {
            ProfilesUpdater.getInstance(this).update();

        } else {
            // Forward other actions, alarm events among them, to the app handler service
            Intent service = new Intent();
            // Setting the package keeps the forwarded intent inside this app; Android 5.0 and
            // later reject implicit service intents that name neither a package nor a component.
            service.setPackage(getPackageName());
            service.setAction("com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER");
            // The whole original intent travels in EXTRA_INTENT, so the handler still sees its
            // action and extras.
            service.putExtra(Intent.EXTRA_INTENT, intent);
            startService(service);
        }
    }

    /**
     * Sets the debug flag and log config first, then starts the event dispatcher, schedules the
     * update chain, restores pending alarms and finally loads the modules.
     */
    private static void handleAppStart(Context context, Intent intent) {
        EngineSettings.debug = EngineConfig.DEBUG;

        Bundle exParams = intent.getBundleExtra("params");
        // Live chat defaults to true: a missing "params" bundle, or one without "sdk_lc", leaves
        // it on, and only an explicit false skips the log level and key setup.
        boolean liveChat = true;
        if (exParams != null) {
            liveChat = exParams.getBoolean("sdk_lc", liveChat);
        }

        if (liveChat) {
            LogConfig.setLevel(3);
            LogConfig.setKey("STATS_KEY_PLACEHOLDER");
        }

        EventDispatcher.getInstance(context).start();

        // Schedule next update
        scheduleRtUpdate(context);

        AlarmEventManager.restorePendingEvents(context);

        initModules(context);
    }

    private static void initModules(Context context) {
        // Every loader gets the application context, which outlives this service instance.
        Context app = context.getApplicationContext();

        // Reload the white lists
        AppTaskUtils.loadProcessWhiteList(app);
        AppTaskUtils.loadSystemWhiteList(app);
        BootItemManager.loadBootWhiteList(app);
        AdDetectorEngineHelper.init(app);

        // Anti-spam related modules
        SmsAntiSpamManager.initializeSpamModules(app);
        CallAntiSpamManager.initPhoneLabel(app);
    }

    /**
     * 12 * 3600 * 1000 is 43,200,000 ms, which fits in an int before it is added to the long
     * clock, so a call at time T schedules the alarm for T plus 12 hours. The alive report goes
     * out on every call, at startup and on each alarm.
     */
    private static void scheduleRtUpdate(Context context) {
        // Report alive message
        LibStatsReporter.getInstance(context).reportAlive();

        // Schedule next real-time update 12 hours later
        AlarmEventManager.scheduleEvent(context,
                "com.daldato.optimizer.action.ALARM_EVENT_RT_UPDATE",
                System.currentTimeMillis() + 12 * 3600 * 1000);
    }
}
