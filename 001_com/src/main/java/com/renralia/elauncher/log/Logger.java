package com.renralia.elauncher.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "devlog01";
    /**
     * Both overloads log at info level under TAG; the two-part form joins the parts with a colon.
     */
    public static final void log(String label, String value) {
        Log.i(TAG, label+":"+value);
    }
    public static final void log(String arg) {
        Log.i(TAG, arg);
    }
}
