/*
 * Stand-in for the device maker's app-activation statistics service (com.android.hcore.stat,
 * outside code that can't be had): handed activation intents, it only logs them.
 */
package com.android.hcore.stat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppStatService {
    private static AppStatService instance;

    public static synchronized AppStatService getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatService();
        }
        return instance;
    }

    public void handleIntent(Intent intent) {
        Log.d("AppStatServiceStandIn", intent.getAction() + " " + intent.getStringExtra("package") + "/"
                + intent.getStringExtra("activity"));
    }
}
