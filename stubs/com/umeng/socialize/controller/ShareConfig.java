/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The share panel's settings: c = platforms shown, b = platforms removed, a(handler) adds a
 * sign-in handler, a(requestCode) finds it again.
 */
package com.umeng.socialize.controller;

import android.util.Log;
import android.util.SparseArray;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.c.d_2;

import java.util.Arrays;

public class ShareConfig {
    private final SparseArray<d_2> handlers = new SparseArray<d_2>();

    public void c(h... platforms) {
        Log.d("UmengSocialStandIn", "platforms " + Arrays.toString(platforms));
    }

    public void b(h... platforms) {
        Log.d("UmengSocialStandIn", "platforms removed " + Arrays.toString(platforms));
    }

    public void a(d_2 handler) {
        handlers.put(handler.requestCode, handler);
    }

    public d_2 a(int requestCode) {
        return handlers.get(requestCode);
    }
}
