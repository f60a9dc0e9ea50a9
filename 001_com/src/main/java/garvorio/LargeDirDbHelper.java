/*
 * Opens the bundled large-directory SQLite database. ensureDbCopied copies the file from the app
 * assets into the databases folder when it is absent, or when the version stored in preferences is
 * older than DB_VERSION, and then records the new version. The create and upgrade hooks only log,
 * so the schema and data come entirely from the copied file. replaceDb swaps in a new file by
 * rename and closes the cached handle in LargeDirsDb, so the next query reopens the file.
 */
package garvorio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LargeDirDbHelper extends SQLiteOpenHelper {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static final String TAG = "LargeDirDbHelper";

    /**
     * Database file for large dirs
     */
    private static final String DB_NAME = "ye_largedirs.db";

    /**
     * Version of the asset copy; raising it makes ensureDbCopied overwrite an existing file once,
     * because the stored version then compares lower.
     */
    private static final int DB_VERSION = 2;

    public LargeDirDbHelper(Context context) {
        super(context, DB_NAME, null, getDbVersion(context));
    }

    /**
     * Passes the version recorded by the last copy to SQLiteOpenHelper, so the open version
     * matches the file; a stored 0, meaning nothing has been copied yet, falls back to DB_VERSION.
     */
    private static int getDbVersion(Context context) {
        int version = TrashPrefs.getLargeDirsDbVersion(context);
        return version <= 0 ? DB_VERSION : version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DEBUG) {
            EngineLog.debug(TAG, "onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DEBUG) {
            EngineLog.debug(TAG, "onUpgrade");
        }
    }

    public static void ensureDbCopied(Context context) {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            try {
                // Creates the databases folder first, because the copy writes straight to the
                // target path.
                File dbDir = new File(dbFile.getParent());
                dbDir.mkdirs();

                copyAssetDb(context, dbFile);
                // The version is stored only after the copy returns without an exception, so a
                // failed copy is tried again on the next call.
                TrashPrefs.setLargeDirsDbVersion(context, DB_VERSION);
            } catch (IOException e) {
                EngineLog.warnWithException(TAG, "failed to copy db file", e);
            }
        } else {
            try {
                int dbVersion = TrashPrefs.getLargeDirsDbVersion(context);
                if (dbVersion < DB_VERSION) {
                    copyAssetDb(context, dbFile);
                    TrashPrefs.setLargeDirsDbVersion(context, DB_VERSION);
                }
            } catch (IOException e) {
                EngineLog.warnWithException(TAG, "failed to copy db file", e);
            }
        }
    }

    private static void copyAssetDb(Context context, File dbFile)
            throws IOException {
        InputStream input = context.getAssets().open(DB_NAME);
        FileSizes.copyStream(input, dbFile);
    }

    /**
     * This method will override the old database file, so please make sure the
     * new one is compatible with the old one.
     */
    public static boolean replaceDb(Context context, File file) {
        // renameTo returns false when the move fails, for example across filesystems; the old file
        // then stays in place and the cached handle is not reset.
        boolean result = file.renameTo(context.getDatabasePath(DB_NAME));
        if (result) {
            LargeDirsDb.resetDatabase();
        }

        return result;
    }
}
