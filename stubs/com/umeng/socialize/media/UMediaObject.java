/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. Anything that can be shared.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
