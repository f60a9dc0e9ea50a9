/*
 * Reads the local uninstalled-app database, whose file comes from UninstalledAppDbHelper, through
 * OptDatabase with the DbSource schema, and turns rows into AppRecord objects. loadAll queries
 * with no filter, while loadTrash takes the first row that TypeMatcher accepts. Each call opens
 * its own database and closes it in finally. Errors are logged rather than thrown, so callers see
 * an empty or partial list, or null.
 */
package garvorio;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UninstalledAppDb {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    public static class AppRecord {
        public String[] types;
        public String[] packages;
        public String title;
        public String summary;
        public boolean enabled;
        public String[] labels;
        public String[] tags;
    }

    /**
     * Columns 0, 1, 6 and 7 are split on ';' into arrays, and column 4 is not read. For example a
     * types cell "x;y" becomes {"x", "y"}.
     */
    private static AppRecord parseRecord(ResultRow row) {
        AppRecord record = new AppRecord();
        record.types = row.getString(0).split(";");
        record.packages = row.getString(1).split(";");
        record.title = row.getString(2);
        record.summary = row.getString(3);
        record.enabled = row.getBoolean(5);
        record.labels = row.getString(6).split(";");
        record.tags = row.getString(7).split(";");
        return record;
    }

    public static List<AppRecord> loadAll(Context context) {
        OptDatabase db = null;
        List<AppRecord> records = new ArrayList<AppRecord>();
        try {
            File dbFile = UninstalledAppDbHelper.getDbFile(context);

            TableSchema dbSource = new DbSource(dbFile.getAbsolutePath());
            db = new OptDatabase(context, dbSource);

            if (DEBUG) {
                EngineLog.debug("UninstalledAppDbTable", "db name: " + dbFile.getAbsolutePath());
            }

            db.open();
            List<ResultRow> rows = db.query(null);

            if (DEBUG) {
                EngineLog.debug("UninstalledAppDbTable", "db size: " + rows.size());
            }

            for (ResultRow row : rows) {
                AppRecord record = parseRecord(row);
                records.add(record);
            }

        } catch (Exception e) {
            EngineLog.warnWithException("UninstalledAppDbTable", "failed to load all records", e);
        } finally {
            FileSizes.closeQuietly(db);
        }

        // Records parsed before an exception stay in the list, so a failure midway returns a
        // partial result.
        return records;
    }

    public static AppRecord loadTrash(Context context, String packageName) {
        OptDatabase db = null;
        try {
            File dbFile = UninstalledAppDbHelper.getDbFile(context);

            TableSchema dbSource = new DbSource(dbFile.getAbsolutePath());
            db = new OptDatabase(context, dbSource);

            if (DEBUG) {
                EngineLog.debug("UninstalledAppDbTable", "db name: " + dbFile.getAbsolutePath());
            }

            db.open();
            // The package name is compared with each semicolon-separated entry of the first
            // column.
            List<ResultRow> rows = db.query(new TypeMatcher(packageName));
            if (rows.size() > 0) {
                if (rows.size() > 1 && DEBUG) {
                    // report anomaly cases
                    EngineLog.warn("UninstalledAppDbTable", packageName + " hit records: " + rows.size());
                }
                // When several rows match, only the first is returned.
                ResultRow row = rows.get(0);
                return parseRecord(row);
            }
        } catch (Exception e) {
            EngineLog.warnWithException("UninstalledAppDbTable", "failed to load trash: " + packageName, e);
        } finally {
            FileSizes.closeQuietly(db);
        }

        // Null means either no matching row or a failure while opening, querying or parsing.
        return null;
    }
}
