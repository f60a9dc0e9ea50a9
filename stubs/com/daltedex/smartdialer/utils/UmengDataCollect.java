/*
 * Stand-in for the Umeng analytics calls of the caller-ID parts: analytics are not rebuilt, so each
 * event is only written to the log.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class UmengDataCollect {
    private static final String TAG = "UmengDataCollect";

    public static void onEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(Context context, String event, HashMap<String, String> params) {
        Log.d(TAG, event + " " + params);
    }

    public static void onActivate(Context context, String channel) {
        Log.d(TAG, "activate " + channel);
    }

    public static void onResume(Context context, String channel) {
        Log.d(TAG, "resume " + channel);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause");
    }
}
