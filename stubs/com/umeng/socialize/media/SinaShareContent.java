/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. Content for Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {
}
