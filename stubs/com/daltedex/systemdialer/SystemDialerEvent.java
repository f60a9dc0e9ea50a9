/*
 * Stand-in for the system-dialer overlay plug-in, a separately downloaded dex that is not rebuilt:
 * touches and update checks are only logged.
 */
package com.daltedex.systemdialer;

import android.content.Context;
import android.util.Log;

public class SystemDialerEvent {
    private static final String TAG = "SystemDialerEvent";

    public static void onSystemDialerTouched(Context context) {
        Log.i(TAG, "system dialer touched");
    }

    public static void checkNewDexFile(Context context) {
        Log.i(TAG, "no system dialer plug-in to update");
    }
}
