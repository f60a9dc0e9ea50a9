package com.renralia.elauncher.remotelocation.weixin.jpush;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one helper of the record queue, so the receiver and the download service share it.
 */
public class DatabaseManager {
    private static DatabaseHelper helper;

    /** The first helper handed in is kept; later calls change nothing. */
    public static synchronized void initialize(DatabaseHelper databaseHelper) {
        if (helper == null) {
            helper = databaseHelper;
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
