/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. A sign-in (SSO) handler; a(requestCode, resultCode, data) takes the sign-in screen's result.
 */
package com.umeng.socialize.c;

import android.content.Intent;
import android.util.Log;

public class d_2 {
    public final int requestCode;

    protected d_2(int requestCode) {
        this.requestCode = requestCode;
    }

    public void a(int requestCode, int resultCode, Intent data) {
        Log.d("UmengSocialStandIn", getClass().getSimpleName() + " sign-in result " + resultCode);
    }
}
