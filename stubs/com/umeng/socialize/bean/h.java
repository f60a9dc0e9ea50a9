/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The share platforms.
 */
package com.umeng.socialize.bean;

public enum h {
    WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA, EMAIL, RENREN, DOUBAN, TENCENT
}
