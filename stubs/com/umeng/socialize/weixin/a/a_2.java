/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The WeChat platform handler: d(true) = circle of friends, i() = add the platform.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private final String appId;
    private boolean circle;

    public a_2(Context context, String appId) {
        this.appId = appId;
    }

    public void d(boolean circle) {
        this.circle = circle;
    }

    public void i() {
        Log.d("UmengSocialStandIn", (circle ? "WeChat circle" : "WeChat") + " added, app id " + appId);
    }
}
