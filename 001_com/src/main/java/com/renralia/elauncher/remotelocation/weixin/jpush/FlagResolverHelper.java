package com.renralia.elauncher.remotelocation.weixin.jpush;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renralia.elauncher.provider.LauncherSettings;

/**
 * Flags for photos received from WeChat that the gallery has not shown yet. They are kept as the
 * unread count of the desktop's gallery tile, so the tile shows how many arrived.
 */
public class FlagResolverHelper {
    static final String GALLERY_PACKAGE = "com.renralia.haolauncher";
    static final String GALLERY_CLASS = "com.renralia.elauncher.gallery.ui.FlipViewActivity";
    private static final String WHERE = "classname=? AND packagename=?";
    private static final String[] WHERE_ARGS = { GALLERY_CLASS, GALLERY_PACKAGE };

    public static ContentResolver getResolver(Context context) {
        return context.getContentResolver();
    }

    /** Adds one flag. */
    public static void insertFlag(String flag, ContentResolver resolver) {
        int count = countFlags(resolver);
        ContentValues values = new ContentValues();
        values.put("unreadcount", count + 1);
        if (resolver.update(LauncherSettings.UnreadCounts.CONTENT_URI, values, WHERE, WHERE_ARGS) == 0) {
            values.put("classname", GALLERY_CLASS);
            values.put("packagename", GALLERY_PACKAGE);
            resolver.insert(LauncherSettings.UnreadCounts.CONTENT_URI, values);
        }
    }

    /** Drops the flags of the given kind; the photos are the only kind, -1 stands for any. */
    public static void deleteMatchingFlags(int flag, ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put("unreadcount", 0);
        resolver.update(LauncherSettings.UnreadCounts.CONTENT_URI, values, WHERE, WHERE_ARGS);
    }

    private static int countFlags(ContentResolver resolver) {
        Cursor c = resolver.query(LauncherSettings.UnreadCounts.CONTENT_URI, new String[] { "unreadcount" },
                WHERE, WHERE_ARGS, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
