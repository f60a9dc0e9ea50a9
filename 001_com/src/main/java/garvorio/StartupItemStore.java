/*
 * Stores a per-package enabled value in the startup_items table of startup.db. Each call builds a
 * fresh StartupDbHelper, opens the database and closes it again before returning, so nothing stays
 * open between calls.
 */
package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Restrict startup applications new.
 * 
 */
public class StartupItemStore {
    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static StartupDbHelper helper = null;

    public static class StartupItemEntry {
        public String packageName;
        public int enabled;
    }

    /**
     * Inserts or overwrites the package's row, since packageName is the primary key. The database
     * is closed even if the statement throws.
     */
    public static void saveStartupItem(StartupItemEntry entry, Context context) {
        helper = new StartupDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL(
                    "replace into startup_items (packageName,enabled) values(?,?)",
                    new Object[] { entry.packageName, entry.enabled });
        } finally {
            db.close();
        }
    }

    /**
     * Returns the stored value unchanged, or 1 when there is no row or any error occurs.
     * BootItemManager treats only 0 as not selected.
     */
    public static int getStartupEnabled(String packageName, Context context) {
        Cursor cur = null;
        int enabled = 1;
        SQLiteDatabase db = null;

        try {
            helper = new StartupDbHelper(context);
            db = helper.getWritableDatabase();
            cur = db.rawQuery(
                    "select enabled from startup_items "
                            + "where packageName=?",
                    new String[] {
                        packageName
                    });

            if (cur != null && cur.moveToFirst()) {
                enabled = cur.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed only when the database was opened, since it cannot exist
            // otherwise.
            if (db != null) {
                try {
                    if (cur != null) cur.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return enabled;
    }

}
