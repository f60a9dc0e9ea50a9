/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. A share controller; its share panel is
 * the host's share chooser, sent the default text.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMediaObject;

class SocialController implements UMSocialService {
    private final ShareConfig config = new ShareConfig();
    private String text;

    @Override
    public ShareConfig c() {
        return config;
    }

    @Override
    public void a(UMediaObject content) {
    }

    @Override
    public void a(String text) {
        this.text = text;
    }

    @Override
    public void a(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
