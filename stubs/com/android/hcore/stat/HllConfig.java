/*
 * Stand-in for the device maker's preinstall / statistics configuration (com.android.hcore.stat,
 * outside code that can't be had). No configuration ships with this build: the global package list
 * is empty, and every process counts as active.
 */
package com.android.hcore.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class HllConfig {
    private static final ArrayList<String> globalConfigList = new ArrayList<String>();

    public static void loadConfig(String apkPath) {
        Log.d("HllConfigStandIn", "no configuration in " + apkPath);
    }

    public static ArrayList<String> getGlobalConfigList() {
        return globalConfigList;
    }

    public static boolean isActiveProcess(Context context) {
        return true;
    }
}
