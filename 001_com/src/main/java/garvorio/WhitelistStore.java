/*
 * Keeps a per-package inlist flag in the whitelist table of startup.db, with the database opened
 * on first use and held in a static field. BootItemManager.isBootAllowed first asks
 * hasWhitelistRow. When a row exists, isInWhitelist decides instead of the file-based list.
 */
package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class WhitelistStore {
    public static class WhitelistEntry {
        public String packageName = "";
        public int inlist;

    }

    private static SQLiteDatabase database = null;

    private static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            StartupDbHelper helper = new StartupDbHelper(context);
            database = helper.getWritableDatabase();
        }

        return database;
    }

    /**
     * Replaces any earlier row for the same package, since packageName is the primary key.
     */
    public static void saveWhitelistEntry(Context context, WhitelistEntry entry) {
        getDatabase(context).execSQL(
                "replace into whitelist (packageName,inlist) values(?,?)",
                new Object[] {
                        entry.packageName, entry.inlist
                });
    }
    
    public static boolean isInWhitelist(Context context, String packageName) {
        Cursor cur = null;
        boolean inList = false;

        try {
            cur = getDatabase(context).rawQuery(
                    "select inlist from whitelist where packageName=?",
                    new String[] {
                        packageName
                    });

            if (cur != null && cur.moveToFirst()) {
                // Only a stored 1 counts: a missing row, any other value or a database error gives
                // false.
                inList = cur.getInt(0) == 1;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return inList;
    }

    /**
     * Tells a package with no row apart from one stored with inlist 0, which isInWhitelist cannot
     * do. An error also reports no row, so callers fall back to the file list.
     */
    public static boolean hasWhitelistRow(Context context, String packageName) {
        Cursor cur = null;

        try {
            cur = getDatabase(context).rawQuery(
                    "select * from whitelist where packageName=?",
                    new String[] {
                        packageName
                    });

            if (cur != null && cur.moveToFirst()) {
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return false;
    }
}
