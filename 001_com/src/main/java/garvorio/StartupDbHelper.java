/*
 * Opens startup.db at schema version 3. It holds the whitelist, startup_items and boot_auto
 * tables, each keyed by package name and shared by WhitelistStore, StartupItemStore and
 * BootAutoStore. onUpgrade walks the versions step by step, so an old file ends up with the same
 * tables that a new one gets.
 */
package garvorio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class StartupDbHelper extends SQLiteOpenHelper {

    public StartupDbHelper(Context context) {
        super(context, "startup.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS whitelist (packageName TEXT primary key,inlist INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS startup_items (packageName TEXT primary key,enabled INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE IF NOT EXISTS boot_auto (packageName TEXT primary key,enabled INTEGER DEFAULT 1)");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1, the two newer tables are created. Packages with status 0 in deny are
        // then copied into startup_items, so they read back as enabled 0.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS whitelist (packageName TEXT primary key,inlist INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS startup_items (packageName TEXT primary key,enabled INTEGER DEFAULT 1)");

            // Carry over entries from the old deny table.
            try {
                // A failed copy, such as when deny does not exist, is only printed, so the drop
                // and the later steps still run.
                db.execSQL("INSERT INTO startup_items select DISTINCT packageName,status from deny where status = 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* Clear old data */
            db.execSQL("DROP TABLE IF EXISTS deny");

            oldVersion = 2;
        }

        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS boot_auto (packageName TEXT primary key,enabled INTEGER DEFAULT 1)");
            oldVersion = 3;
        }

        if (oldVersion != 3) {
            db.execSQL("DROP TABLE IF EXISTS deny");
            db.execSQL("DROP TABLE IF EXISTS whitelist");

            onCreate(db);
        }
    }

}
