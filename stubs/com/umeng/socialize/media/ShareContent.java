/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. One platform's content: a = title / image, d = text, b = target link.
 */
package com.umeng.socialize.media;

public class ShareContent implements UMediaObject {
    String title;
    String text;
    String targetUrl;
    UMImage image;

    public void a(String title) {
        this.title = title;
    }

    public void a(UMImage image) {
        this.image = image;
    }

    public void d(String text) {
        this.text = text;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
