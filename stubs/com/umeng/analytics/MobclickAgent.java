/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the usage-statistics
 * service it reports to can't be had, so sessions and events are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "session resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online configuration for " + context.getClass().getName());
    }
}
