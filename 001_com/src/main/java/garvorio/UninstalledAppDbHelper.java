/*
 * Keeps the bundled uninstalled-app database as a plain file in the app's files folder.
 * ensureDbCopied copies it from assets when the locale-resolved file is missing, or when the
 * stored version is below DB_VERSION, and then records the version. replaceDb moves a new file
 * over it by rename. getDbFile picks the most locale-specific file that exists and otherwise falls
 * back to the plain name.
 */
package garvorio;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class UninstalledAppDbHelper {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static final String TAG = "UninstalledAppDbHelper";

    /**
     * Database file for uninstalled app
     */
    private static final String DB_NAME = "ye_app_trash";

    private static final int DB_VERSION = 19;

    public static void ensureDbCopied(Context context) {
        // When no locale file exists, getDbFile returns the plain-named path, so the first copy
        // lands there.
        File dbFile = getDbFile(context);
        if (!dbFile.exists()) {
            try {
                // getFileStreamPath points into the files folder, and mkdirs makes sure that
                // folder exists before writing.
                File dbDir = new File(dbFile.getParent());
                dbDir.mkdirs();

                copyAssetDb(context, dbFile);
                TrashPrefs.setUninstalledAppsDbVersion(context, DB_VERSION);
            } catch (IOException e) {
                EngineLog.warnWithException(TAG, "failed to copy db file", e);
            }
        } else {
            try {
                // Check local version against asset version
                int localDbVersion = TrashPrefs.getUninstalledAppsDbVersion(context);
                // For example, a stored 18 with a DB_VERSION of 19 overwrites the file once and
                // stores 19; later calls skip the copy.
                if (localDbVersion < DB_VERSION) {
                    if (DEBUG) {
                        EngineLog.debug(TAG, "app upgrade -> assets db extract");
                    }

                    copyAssetDb(context, dbFile);
                    TrashPrefs.setUninstalledAppsDbVersion(context, DB_VERSION);
                }
            } catch (IOException e) {
                EngineLog.warnWithException(TAG, "failed to copy db file", e);
            }
        }
    }

    private static void copyAssetDb(Context context, File dbFile) throws IOException {
        InputStream input = context.getAssets().open(DB_NAME);
        FileSizes.copyStream(input, dbFile);
    }

    /**
     * This method will override the old database file, so please make sure the
     * new one is compatible with the old one.
     */
    public static boolean replaceDb(Context context, File file) {
        File targetFile = getDbFile(context);
        // A false result leaves the existing file in place.
        boolean result = file.renameTo(targetFile);

        if (DEBUG) {
            EngineLog.debug(TAG, "updateDb: " + result + ", " + targetFile.getAbsolutePath());
        }

        return result;
    }

    /**
     * Tries ye_app_trash_ plus the locale, then plus language and country, then plus language,
     * then the plain name. For example, for fr_FR with only ye_app_trash_fr present, it returns
     * that file. The last fallback is returned even if it does not exist.
     */
    public static File getDbFile(Context context) {
        EngineConfig config = EngineConfig.getInstance(context);
        Locale locale = config.getLocale();
        File result = context.getFileStreamPath(DB_NAME + "_" + locale.toString());
        if (!result.exists()) {
            String language = locale.getLanguage();
            result = context.getFileStreamPath(DB_NAME + "_" + language + "_" + locale.getCountry());
            if (!result.exists()) {
                result = context.getFileStreamPath(DB_NAME + "_" + language);
                if (!result.exists()) {
                    result = context.getFileStreamPath(DB_NAME);
                }
            }
        }

        return result;
    }
}
