/*
 * Keeps a per-package enabled value in the boot_auto table of startup.db. BootItemManager writes
 * it for apps without boot receivers and reads it back through isBootEnabled.
 */
package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class BootAutoStore {
    public static class BootAutoEntry {
        public String packageName = "";

        public int enabled;

    }

    /**
     * Opened on first use with the first context passed in, then reused for every later call; it
     * is never closed here.
     */
    private static SQLiteDatabase database = null;

    private static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            StartupDbHelper helper = new StartupDbHelper(context);
            database = helper.getWritableDatabase();
        }

        return database;
    }

    public static void saveBootAuto(Context context, BootAutoEntry entry) {
        getDatabase(context).execSQL(
                "replace into boot_auto (packageName,enabled) values(?,?)",
                new Object[] { entry.packageName, entry.enabled });
    }

    public static boolean isBootEnabled(Context context, String packageName) {
        Cursor cur = null;
        // Defaults to true, so a package with no row, or a failed query, counts as enabled. A
        // stored 1 gives true and any other stored value gives false.
        boolean enabled = true;

        try {
            cur = getDatabase(context).rawQuery(
                    "select enabled from boot_auto where packageName=?",
                    new String[] {
                        packageName
                    });

            if (cur != null && cur.moveToFirst()) {
                enabled = (cur.getInt(0) == 1);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return enabled;
    }
}
