/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. Content for a WeChat chat.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
