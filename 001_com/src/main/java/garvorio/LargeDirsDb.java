/*
 * Loads the large-directory records from the bundled database into a map keyed by directory path.
 * One database handle is cached in a static field: getDatabase opens it lazily and resetDatabase
 * closes it, and both are synchronized on the class. The table is chosen by locale, from the most
 * specific name down to the plain largedirs table. loadAll copies the asset database into place
 * before it queries.
 */
package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Locale;

public class LargeDirsDb {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static SQLiteDatabase database;

    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            LargeDirDbHelper dbHelper = new LargeDirDbHelper(context);
            database = dbHelper.getWritableDatabase();
        }

        return database;
    }

    public static synchronized void resetDatabase() {
        if (database != null) {
            // Closes and clears the cached handle; the next getDatabase opens the file again.
            database.close();
            database = null;
        }
    }

    /**
     * Tries largedirs_ plus locale.toString(), then largedirs_ plus language and country, then
     * largedirs_ plus language, then largedirs. For example, for zh_CN with no zh_CN table but a
     * zh table, it returns largedirs_zh. The final name is returned without a check, and for a
     * locale without a variant the first two names are the same.
     */
    private static String resolveTableName(Context context, SQLiteDatabase db) {
        EngineConfig config = EngineConfig.getInstance(context);
        Locale locale = config.getLocale();
        String table = "largedirs_" + locale.toString();
        if (!DbUtils.tableExists(db, table)) {
            String language = locale.getLanguage();
            table = "largedirs_" + language + "_" + locale.getCountry();
            if (!DbUtils.tableExists(db, table)) {
                table = "largedirs_" + language;
                if (!DbUtils.tableExists(db, table)) {
                    table = "largedirs";
                }
            }
        }

        return table;
    }

    /**
     * 加载数据库记录
     */
    public static HashMap<String, LargeDirRecord> loadAll(Context context) {
        LargeDirDbHelper.ensureDbCopied(context);

        HashMap<String, LargeDirRecord> resultList = new HashMap<String, LargeDirRecord>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(context);
            String tableName = resolveTableName(context, db);
            if (DEBUG) {
                EngineLog.debug("LargeDirsDbTable", "table name: " + tableName);
            }

            cursor = db.query(tableName, new String[] {
                "dir_path", "dir_name", "dir_desc"
            }, null, null, null, null, null);

            // Rows that share a dir_path overwrite earlier ones in the map, so the last row read
            // wins.
            while (cursor.moveToNext()) {
                LargeDirRecord record = new LargeDirRecord();
                record.path = cursor.getString(cursor.getColumnIndex("dir_path"));
                record.name = cursor.getString(cursor.getColumnIndex("dir_name"));
                record.description = cursor.getString(cursor.getColumnIndex("dir_desc"));

                resultList.put(record.path, record);
            }
        } catch (Exception e) {
            EngineLog.warnWithException("LargeDirsDbTable", "failed to load all records", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    public static class LargeDirRecord {

        public String name;

        public String path;

        public String description;
    }
}
