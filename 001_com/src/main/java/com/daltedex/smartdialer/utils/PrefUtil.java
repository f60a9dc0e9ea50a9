package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.communication.ICoreLoader;

/**
 * The app side's settings: a static front over the core's key/value store (the core keeps them in
 * "core_pref" with its table of defaults). Before initialize, reads give false, 0 or "".
 */
public class PrefUtil {
    private static ICoreLoader sLoader;

    public static void initialize(ICoreLoader loader) {
        sLoader = loader;
    }

    public static boolean isInitialized() {
        return sLoader != null;
    }

    public static void deinitialize() {
        sLoader = null;
    }

    public static boolean getKeyBoolean(String key) {
        return sLoader != null && sLoader.getKeyBoolean(key);
    }

    public static int getKeyInt(String key) {
        return sLoader == null ? 0 : sLoader.getKeyInt(key);
    }

    public static long getKeyLong(String key) {
        return sLoader == null ? 0 : sLoader.getKeyLong(key);
    }

    public static String getKeyString(String key) {
        String value = sLoader == null ? null : sLoader.getKeyString(key);
        return value == null ? "" : value;
    }

    public static void setKey(String key, String value) {
        if (sLoader != null) sLoader.setKey(key, value);
    }

    public static void setKey(String key, int value) {
        if (sLoader != null) sLoader.setKey(key, value);
    }

    public static void setKey(String key, long value) {
        if (sLoader != null) sLoader.setKey(key, value);
    }

    public static void setKey(String key, boolean value) {
        if (sLoader != null) sLoader.setKey(key, value);
    }

    /** The auth_token value of the core's cookie, "" when there is none. */
    public static String getKeyToken() {
        String cookie = sLoader == null ? null : sLoader.getKeyCookie();
        if (cookie == null) return "";
        String tokenKey = "auth_token=";
        int begin = cookie.indexOf(tokenKey);
        if (begin < 0) return "";
        begin += tokenKey.length();
        int end = cookie.indexOf(';', begin);
        return cookie.substring(begin, end < 0 ? cookie.length() : end);
    }

    /** host:port of the servers: the TEST_SERVER / TEST_SERVER_PORT settings (this machine by default). */
    public static String getServerHost() {
        return getKeyString("TEST_SERVER") + ":" + getKeyInt("TEST_SERVER_PORT");
    }

    public static String getKeyGPS() {
        return sLoader == null ? null : sLoader.getKeyGPS();
    }
}
