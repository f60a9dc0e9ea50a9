/*
 * Opens the version-1 SQLite file al_events.db and creates its events table, where each row holds
 * an action string and an integer trigger time. An upgrade only logs the old and new version
 * numbers and leaves the schema unchanged.
 */
package garvorio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper to access the database containing AlarmEvent objects.
 */
class AlarmEventDbHelper extends SQLiteOpenHelper {
    public AlarmEventDbHelper(Context context) {
        super(context, "al_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE events (" + "_id INTEGER PRIMARY KEY,"
                + "action TEXT," + "trigger_time INTEGER" + ");";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion,
            int targetVersion) {
        EngineLog.info("AEDBOpenHelper", "Upgrading the DB" + ", old: "
                + currentVersion + ", new: " + targetVersion);
    }
}
