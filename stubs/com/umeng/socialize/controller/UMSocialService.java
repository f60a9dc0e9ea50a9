/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The share controller: c() = its settings, a(content) / a(text) = what to share, a(activity,
 * false) = open the share panel.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
    ShareConfig c();

    void a(UMediaObject content);

    void a(String text);

    void a(Activity activity, boolean forceLogin);
}
