/*
 * Stand-in for the obfuscated Umeng analytics entry class (com.umeng.a.b_2): the statistics
 * service can't be had. b = session resume, a = session pause, d = debug mode, e = update
 * online configuration; each is only logged.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "UmengStandIn";

    public static void a(Context context) {
        Log.d(TAG, "session pause " + context.getClass().getName());
    }

    public static void b(Context context) {
        Log.d(TAG, "session resume " + context.getClass().getName());
    }

    public static void d(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public static void e(Context context) {
        Log.d(TAG, "online configuration for " + context.getClass().getName());
    }
}
