/*
 * Keeps two custom permission name strings as compile-time constants in the nested Permissions
 * class.
 */
package com.renralia.config;

public final class PermissionConstants {

    public static final class Permissions {

        public static final String JPUSH_MESSAGE_PERMISSION = "com.renralia.haolauncher.permission.JPUSH_MESSAGE";
        public static final String UPDATE_PERMISSION = "com.fenvetor.lockscreen_threepoint.permission.UPDATE";
    }

}
