package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the app side, and the settings that allow network and background work.
 */
public class NetworkUtil {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void deinitialize() {
        sContext = null;
    }

    private static NetworkInfo activeNetwork() {
        if (sContext == null) return null;
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean enableNetworkAccess() {
        return PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS");
    }

    public static boolean isBackgroundTaskForceOpen() {
        return PrefUtil.getKeyBoolean("bgtask_force_open");
    }
}
