package com.renralia.elauncher.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "devlog01";
    /**
     * Both overloads log at info level under TAG; the two-part form joins the parts with a colon.
     */
    public static final void log(String arg0, String arg1) {
        Log.i(TAG, arg0+":"+arg1);
    }
    public static final void log(String arg) {
        Log.i(TAG, arg);
    }
}
