package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Whether an intent can be started on this device.
 */
public class IntentUtil {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void deinitialize() {
        sContext = null;
    }

    public static boolean hasActivityResolver(Intent intent) {
        return sContext != null && intent.resolveActivity(sContext.getPackageManager()) != null;
    }
}
