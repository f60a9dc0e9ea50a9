package com.renralia.elauncher.provider;

import android.net.Uri;

/**
 * Addresses of the launcher database kept by {@link LauncherProvider}.
 */
public class LauncherSettings {
    public static final String AUTHORITY = "com.renralia.haolauncher.settings";

    /** The desktop and hotseat items. */
    public static final class Items {
        public static final String TABLE_NAME = "favorites";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME
                + "?" + LauncherProvider.PARAMETER_NOTIFY + "=true");

        /** The row of one item; notify tells whether observers hear of the change. */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id + "?"
                    + LauncherProvider.PARAMETER_NOTIFY + "=" + notify);
        }
    }

    /** The items table, with (enabled) or without (disabled) change notification. */
    public static final class Favorites {
        public static final Uri ENABLED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + Items.TABLE_NAME + "?" + LauncherProvider.PARAMETER_NOTIFY + "=true");

        public static final Uri DISENABLED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + Items.TABLE_NAME + "?" + LauncherProvider.PARAMETER_NOTIFY + "=false");
    }

    /** Unread counts shown as badges, one row per activity. */
    public static final class UnreadCounts {
        public static final String TABLE_NAME = "unreadcounts";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME
                + "?" + LauncherProvider.PARAMETER_NOTIFY + "=true");
    }
}
