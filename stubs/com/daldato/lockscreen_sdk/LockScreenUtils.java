/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): its flags and checks.
 */
package com.daldato.lockscreen_sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class LockScreenUtils {
    public static final boolean DEBUG = false;
    public static final boolean TEST_BUILD = false;

    /** The home app the lock screen belongs with (the package ThemePreferenceActivity talks to). */
    static final String DXHOME_PACKAGE = "com.daldato.dxhome";

    /** This build's lock screen shows its own background unless the user picks another. */
    public static boolean isDesktopBackgroundDefault() {
        return false;
    }

    public static boolean isDxhomeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(DXHOME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
