/*
 * Copies rows from up to three older SQLite files (sms.db, firewall.db, spamreport.db) into the
 * current antispam database, handling each file on its own. For each file the helper returns, the
 * task attaches it to the writable database under the alias olddb, copies whole tables with INSERT
 * ... SELECT *, detaches it and then deletes the old file. The copies need each target table to
 * have the same number and order of columns as the old one. An SQLException before the delete ends
 * that file's import and keeps the file. The trace is printed only in debug builds.
 */
package garvorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Workload used to import old data into antispam tables.
 */
class DatabaseImportTask implements Runnable {

    /**
     * Gives the writable database and the old file locations; a null from getDatabaseFile skips
     * that import.
     */
    final AntispamDatabase.DatabaseHelper dbHelper;

    DatabaseImportTask(AntispamDatabase.DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        // import sms
        File oldSmsDb = dbHelper.getDatabaseFile("sms.db");
        if (oldSmsDb != null) {
            Cursor c = null;
            // Records whether olddb is still attached, so the finally block detaches it only when
            // a later statement threw.
            boolean attached = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.execSQL("ATTACH DATABASE '" + oldSmsDb.getAbsolutePath() + "' AS olddb");
                attached = true;
                // This copy runs without an explicit transaction. A duplicate key or a column
                // mismatch throws SQLException and the old sms.db is kept.
                db.execSQL("INSERT INTO sms SELECT * FROM olddb.sms");
                if (AntispamDatabase.DEBUG) {
                    c = db.query("sms", null, null, null, null, null, null);
                    EngineLog.warn("AntiSpamDB", "import to sms " + c.getCount() + " records.");
                    c.close();
                }
                // Detaching before the delete releases the old file and frees the olddb alias,
                // which the next import attaches again.
                db.execSQL("DETACH DATABASE olddb");
                attached = false;
                dbHelper.deleteDatabaseFile(oldSmsDb);
            } catch (SQLException e) {
                if (AntispamDatabase.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                AntispamDatabase.closeCursor(c);
                if (attached) {
                    detachQuietly(db);
                }
            }
        }

        // import spam
        File oldSpamDb = dbHelper.getDatabaseFile("firewall.db");
        if (oldSpamDb != null) {
            Cursor c = null;
            boolean attached = false;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.execSQL("ATTACH DATABASE '" + oldSpamDb.getAbsolutePath() + "' AS olddb");
                attached = true;
                // ATTACH comes before beginTransaction because SQLite refuses ATTACH inside an
                // open transaction.
                db.beginTransaction();
                try {
                    db.execSQL("INSERT INTO keyword SELECT * FROM olddb.keyword");
                    db.execSQL("INSERT INTO stranger_call_logs SELECT * FROM olddb.stranger_call_logs");
                    db.execSQL("INSERT INTO blocklogs SELECT * FROM olddb.blocklogs");
                    // All three table copies commit together. If any INSERT throws, endTransaction
                    // runs without this call and rolls all of them back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.execSQL("DETACH DATABASE olddb");
                attached = false;
                if (AntispamDatabase.DEBUG) {
                    c = db.query("keyword", null, null, null, null, null, null);
                    EngineLog.warn("AntiSpamDB", "import to keyword " + c.getCount() + " records.");
                    c.close();
                }
                // The delete is reached only after the commit and the detach have succeeded.
                dbHelper.deleteDatabaseFile(oldSpamDb);
            } catch (SQLException e) {
                if (AntispamDatabase.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                AntispamDatabase.closeCursor(c);
                if (attached) {
                    detachQuietly(db);
                }
            }
        }

        // import sms report
        File oldReportDb = dbHelper.getDatabaseFile("spamreport.db");
        if (oldReportDb != null) {
            Cursor c = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.execSQL("ATTACH DATABASE '" + oldReportDb.getAbsolutePath() + "' AS olddb");
                db.beginTransaction();
                try {
                    // The two report tables are copied all or nothing, as in the firewall import.
                    db.execSQL("INSERT INTO report_number SELECT * FROM olddb.report_number");
                    db.execSQL("INSERT INTO upload_report SELECT * FROM olddb.upload_report");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.execSQL("DETACH DATABASE olddb");
                if (AntispamDatabase.DEBUG) {
                    c = db.query("report_number", null, null, null, null, null, null);
                    EngineLog.warn("AntiSpamDB", "import to report_number " + c.getCount() + " records.");
                    c.close();
                }
                dbHelper.deleteDatabaseFile(oldReportDb);
            } catch (SQLException e) {
                if (AntispamDatabase.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                AntispamDatabase.closeCursor(c);
            }
        }
    }


    /** Detaches olddb after a failed import, so the next import can attach it again. */
    private static void detachQuietly(SQLiteDatabase db) {
        try {
            // A failure here is caught and printed only in debug builds, so it cannot replace the
            // exception that led to this call.
            db.execSQL("DETACH DATABASE olddb");
        } catch (SQLException e) {
            if (AntispamDatabase.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
