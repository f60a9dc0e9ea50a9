/*
 * Builds URL query strings by appending URL-encoded key=value pairs to a caller's StringBuilder.
 * appendDeviceParams adds screen size, app version code, telephony identifiers, locale code, SDK
 * level and display dpi in a fixed order. The caller only says whether the first pair opens the
 * query with '?'.
 */
package com.renralia.appdownload.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private static final String ENCODING = "UTF-8";

    /**
     * A null value becomes an empty string, so the key is still sent. first=true, key "w", value
     * "a b" appends "?w=a+b". Keys are not encoded.
     */
    public static void appendParam(StringBuilder builder, boolean first, String key, String value) {
        if (value == null) value = "";

        try {
            value = URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            //do nothing
        }

        String separator;
        if (first) {
            separator = "?";
        } else {
            separator = "&";
        }
        builder.append(separator).append(key).append("=").append(value);
    }

    public static void appendDeviceParams(Context context, StringBuilder builder, boolean first) {

        appendParam(builder, first, "h", String.valueOf(AppUtils.getScreenHeight()));
        appendParam(builder, false, "w", String.valueOf(AppUtils.getScreenWidth()));
        // If the app's own package lookup fails, the v pair is skipped and the rest are still
        // appended.
        try {
            appendParam(builder, false, "v",
                    String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        appendParam(builder, false, "ie", telephonyManager.getDeviceId());
        appendParam(builder, false, "lc", AppUtils.getLocaleCode(context));
        appendParam(builder, false, "sdk", String.valueOf(Build.VERSION.SDK_INT));
        appendParam(builder, false, "dpi", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
        appendParam(builder, false, "op", telephonyManager.getSimOperatorName());
        appendParam(builder, false, "is", telephonyManager.getSubscriberId());
    }

    public static String getPlaceholderValue(Context context, String key, boolean isKeyIncluded, boolean encode) {
        return "";
    }

    public static String getPlaceholder(Context context) {
        return "";
    }
}
