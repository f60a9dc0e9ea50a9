package garvorio;

import android.util.Log;

/**
 * The engine's log front: debug lines only while {@link EngineConfig#DEBUG} or
 * {@link EngineConfig#debugLog} is on, warnings and errors always.
 */
public class EngineLog {
    public static void debug(String tag, String msg) {
        if (EngineConfig.DEBUG || EngineConfig.debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnWithException(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
