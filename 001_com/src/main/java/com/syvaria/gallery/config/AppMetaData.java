/*
 * Reads typed values from the application's manifest meta-data through the package manager. Each
 * getter asks getAppInfo for the ApplicationInfo loaded with GET_META_DATA. It falls back to the
 * caller's default, or to null for strings, when the context is null, the lookup fails or no
 * meta-data is declared.
 */
package com.syvaria.gallery.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaData {
    public static final String KEY_SHOW_FIRST_ALERT = "show_first_alert";

    /**
     * Bundle.getInt also returns defaultValue when the key is absent or holds another type.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        int value = defaultValue;
        ApplicationInfo applicationInfo = getAppInfo(context);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * With no default parameter, a missing bundle or key yields null.
     */
    public static String getString(Context context, String key) {
        String value = null;
        ApplicationInfo applicationInfo = getAppInfo(context);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getString(key);
        }
        return value;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        ApplicationInfo applicationInfo = getAppInfo(context);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getBoolean(key, defaultValue);
        }
        return value;
    }

    public static final class Option {

        public static final int MODE_OFF = 0;
        public static final int MODE_ON = 1;
    }

    /**
     * Exceptions such as NameNotFoundException are printed and swallowed, leaving null so each
     * getter keeps its default.
     */
    private static ApplicationInfo getAppInfo(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            if (null != context) {
                applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }
}
