/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize, obfuscated names as the app calls
 * them): a sign-in / share service that cannot be had. The factory: a(descriptor) gives the
 * controller of that name.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, UMSocialService> controllers = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService a(String descriptor) {
        UMSocialService controller = controllers.get(descriptor);
        if (controller == null) {
            controller = new SocialController();
            controllers.put(descriptor, controller);
        }
        return controller;
    }
}
