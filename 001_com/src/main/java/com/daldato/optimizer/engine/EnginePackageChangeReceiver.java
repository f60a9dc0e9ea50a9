/*
 * Handles package installs, removals, updates and component changes in two steps: onReceive wraps
 * the broadcast into a PKG_CHANGE service intent, and EngineIntentService later calls
 * dispatchPackageChange on its worker thread with that intent. Installs, updates and changes start
 * an async signature scan of the package; removals drop it from the running-app list and the app
 * data cache.
 */
package com.daldato.optimizer.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URI;

import garvorio.AppDataCacheManager;
import garvorio.AppTaskUtils;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.SignatureUtils;

public class EnginePackageChangeReceiver extends BroadcastReceiver {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (DEBUG) {
            EngineLog.info("EnginePackageChangeReceiver",
                    "Received: " + intent.getAction() +
                    ", data: " + intent.getDataString() +
                    ", replacing: " + replacing);
        }

        Intent service = new Intent(context, EngineIntentService.class);
        service.setAction("com.daldato.optimizer.engine.action.PKG_CHANGE");
        // dispatchPackageChange reads this "intent" extra back, so the key must match.
        service.putExtra("intent", intent);
        context.startService(service);
    }

    public static void dispatchPackageChange(Context context, Intent data) {
        // Precondition: data must carry the "intent" extra set in onReceive.
        Intent intent = data.getParcelableExtra("intent");

        final String action = intent.getAction();
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        final int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);

        // A data string of "package:com.example.app" gives "com.example.app" as the
        // scheme-specific part.
        String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();

        // An app update sends REMOVED and ADDED with EXTRA_REPLACING true and then REPLACED;
        // skipping the replacing ones means an update is handled once, as a replace.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            onPackageAdded(context, packageName, uid);

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            onPackageRemoved(context, packageName, uid);

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            onPackageReplaced(context, packageName, uid);

        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            onPackageChanged(context, packageName, uid);
        }
    }

    private static void onPackageAdded(Context context, String packageName, int uid) {
        SignatureUtils.getInstance(context).scanPackageAsync(packageName);
    }

    private static void onPackageRemoved(Context context, String packageName, int uid) {
        AppTaskUtils.removeRunningApp(context, packageName);

        AppDataCacheManager.getInstance(context).removePackage(packageName);
    }

    private static void onPackageReplaced(Context context, String packageName, int uid) {
        SignatureUtils.getInstance(context).scanPackageAsync(packageName);
    }

    private static void onPackageChanged(Context context, String packageName, int uid) {
        SignatureUtils.getInstance(context).scanPackageAsync(packageName);
    }
}
