/*
 * Stand-in for the outside "collector" client com.syvaria.client.analyzer.Analyzer, which hands
 * events and status reports to a collector app that reports to a server that can't be had. It
 * keeps the context and sends nothing.
 */
package com.syvaria.client.analyzer;

import android.content.Context;

import java.util.Map;

public class Analyzer {
    protected static Context context;
    protected static String appId;

    public static void initialize(Context ctx, String id) {
        context = ctx;
        appId = id;
    }

    public static void start() {
    }

    public static void startTrack(String pkg, String entry, Map<String, String> extra, String tag) {
    }

    public static void endTrack(String tag) {
    }

    public static void tryWrite(String pkg, String entry, Map<String, String> extra, String tag) {
    }

    public static void tryReportStatus(String pkg, String json) {
    }
}
