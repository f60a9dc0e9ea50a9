package com.syvaria.gallery.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.syvaria.gallery.album.Analytics;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The gallery's application-wide context, worker pool and main-thread handler. The application
 * calls init in its onCreate; the pool, the handler and the event reporting start once.
 */
public class AppContext {
    private static Context context;
    private static ScheduledThreadPoolExecutor executor;
    private static Handler handler;

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(3);
            handler = new Handler(Looper.getMainLooper());
            // The album counts are reported as events, so reporting starts with the gallery.
            Analytics.getInstance().uploadLog(context.getPackageName(), Analytics.serverUrl,
                    Build.MANUFACTURER);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static Handler getHandler() {
        return handler;
    }

    /** True while one of the app's screens is in front of the user. */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
