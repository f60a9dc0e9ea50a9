/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The Sina Weibo sign-in handler.
 */
package com.umeng.socialize.c;

public class b_2 extends d_2 {
    public b_2() {
        super(5650);
    }
}
