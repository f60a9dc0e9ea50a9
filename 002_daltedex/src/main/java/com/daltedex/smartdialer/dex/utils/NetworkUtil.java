package com.daltedex.smartdialer.dex.utils;

/**
 * The core's network permissions, read from its own settings.
 */
public class NetworkUtil {

    public static boolean enableNetworkAccess() {
        return PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS", true);
    }

    public static boolean isBackgroundTaskForceOpen() {
        return PrefUtil.getKeyBoolean("bgtask_force_open", false);
    }
}
