/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The screen WeChat calls back after a share; it has nothing to hand on here and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
