package com.daltedex.smartdialer.utils.debug;

import android.util.Log;

/**
 * Debug log of the caller-ID parts. Callers guard their calls with DBG; a message with arguments
 * is a String.format pattern.
 */
public class TLog {
    public static boolean DBG = false;

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }
}
