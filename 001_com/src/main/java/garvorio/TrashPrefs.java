/*
 * Static accessors for the trash module's settings, all stored in one private SharedPreferences
 * file. They cover the auto-clean switches, the intervals in days and the run counters for app
 * cache and thumbnails, the versions of the two copied databases, and the list of storage roots.
 * Every write goes through PrefsCompat.applyEditor, and each getter supplies its own default when
 * its key is absent.
 */
package garvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class TrashPrefs {

    /**
     * Preferences for trash module
     */
    public static final String PREFS_TRASH = "ye_trash";

    /**
     * Automatically clean app cache
     */
    public static final String KEY_AUTO_APP_CACHE = "auto_app_cache";

    /**
     * How many days between two auto cleanings of app cache
     */
    public static final String KEY_AUTO_APP_CACHE_DAYS = "auto_app_cache_days";

    /**
     * Count automatically cleaned of app cache
     */
    public static final String KEY_AUTO_APP_CACHE_COUNT = "auto_app_cache_count";

    /**
     * Automatically clean thumbnail
     */
    public static final String KEY_AUTO_THUMBNAIL = "auto_thumbnail";

    /**
     * How many days between two auto cleanings of thumbnail
     */
    public static final String KEY_AUTO_THUMBNAIL_DAYS = "auto_thumbnail_days";

    /**
     * Count automatically cleaned of thumbnail
     */
    public static final String KEY_AUTO_THUMBNAIL_COUNT = "auto_thumbnail_count";

    /**
     * Uninstalled app database version
     */
    public static final String KEY_UNINSTALLED_APPS_DB_VERSION = "uninstalled_apps_db_version";

    /**
     * Large dirs database version
     */
    public static final String KEY_LARGE_DIRS_DB_VERSION = "large_dirs_db_version";

    /**
     * SDCard directories
     */
    public static final String KEY_SDCARD_DIRS = "sdcard_dirs";

    /**
     * Joins storage roots into a single string, so a path that itself contains '#' would come back
     * split into pieces.
     */
    private static final String SPLITTER = "#";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_TRASH, Context.MODE_PRIVATE);
    }

    public static boolean isAutoCacheEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(KEY_AUTO_APP_CACHE, false);
    }

    public static void setAutoCacheEnabled(Context context, boolean value) {
        Editor editor = getPrefs(context).edit().putBoolean(KEY_AUTO_APP_CACHE, value);
        PrefsCompat.applyEditor(editor);
    }

    public static int getAutoCacheDays(Context context) {
        // Defaults to 1 day; TrashApi multiplies this value by one day in milliseconds to set the
        // next alarm.
        return getPrefs(context).getInt(KEY_AUTO_APP_CACHE_DAYS, 1);
    }

    public static void setAutoCacheDays(Context context, int days) {
        Editor editor = getPrefs(context).edit().putInt(KEY_AUTO_APP_CACHE_DAYS, days);
        PrefsCompat.applyEditor(editor);
    }

    public static int getAutoCacheCount(Context context) {
        return getPrefs(context).getInt(KEY_AUTO_APP_CACHE_COUNT, 0);
    }

    public static void incrementAutoCacheCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Starts from 0 when the key is absent, so the first run stores 1.
        int count = prefs.getInt(KEY_AUTO_APP_CACHE_COUNT, 0) + 1;
        Editor editor = prefs.edit().putInt(KEY_AUTO_APP_CACHE_COUNT, count);
        PrefsCompat.applyEditor(editor);
    }

    public static void resetAutoCacheCount(Context context) {
        Editor editor = getPrefs(context).edit().putInt(KEY_AUTO_APP_CACHE_COUNT, 0);
        PrefsCompat.applyEditor(editor);
    }

    public static boolean isAutoThumbnailEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(KEY_AUTO_THUMBNAIL, false);
    }

    public static void setAutoThumbnailEnabled(Context context, boolean value) {
        Editor editor = getPrefs(context).edit().putBoolean(KEY_AUTO_THUMBNAIL, value);
        PrefsCompat.applyEditor(editor);
    }

    public static int getAutoThumbnailDays(Context context) {
        // Defaults to 30 days between thumbnail cleans.
        return getPrefs(context).getInt(KEY_AUTO_THUMBNAIL_DAYS, 30);
    }

    public static void setAutoThumbnailDays(Context context, int days) {
        Editor editor = getPrefs(context).edit().putInt(KEY_AUTO_THUMBNAIL_DAYS, days);
        PrefsCompat.applyEditor(editor);
    }

    public static int getAutoThumbnailCount(Context context) {
        return getPrefs(context).getInt(KEY_AUTO_THUMBNAIL_COUNT, 0);
    }

    public static void incrementAutoThumbnailCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int count = prefs.getInt(KEY_AUTO_THUMBNAIL_COUNT, 0) + 1;
        Editor editor = prefs.edit().putInt(KEY_AUTO_THUMBNAIL_COUNT, count);
        PrefsCompat.applyEditor(editor);
    }

    public static void resetAutoThumbnailCount(Context context) {
        Editor editor = getPrefs(context).edit().putInt(KEY_AUTO_THUMBNAIL_COUNT, 0);
        PrefsCompat.applyEditor(editor);
    }

    public static int getUninstalledAppsDbVersion(Context context) {
        // 0 means no copy has been recorded, so any positive DB_VERSION compares higher and forces
        // a copy.
        return getPrefs(context).getInt(KEY_UNINSTALLED_APPS_DB_VERSION, 0);
    }

    public static void setUninstalledAppsDbVersion(Context context, int version) {
        Editor editor = getPrefs(context).edit().putInt(KEY_UNINSTALLED_APPS_DB_VERSION, version);
        PrefsCompat.applyEditor(editor);
    }

    public static int getLargeDirsDbVersion(Context context) {
        // Same 0 default, which LargeDirDbHelper also maps to its own DB_VERSION when it opens the
        // database.
        return getPrefs(context).getInt(KEY_LARGE_DIRS_DB_VERSION, 0);
    }

    public static void setLargeDirsDbVersion(Context context, int version) {
        Editor editor = getPrefs(context).edit().putInt(KEY_LARGE_DIRS_DB_VERSION, version);
        PrefsCompat.applyEditor(editor);
    }

    public static String[] getSdcardDirs(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns null when the value was never set or has been cleared; otherwise it splits on
        // '#', so "/a#/b" gives {"/a", "/b"}.
        String value = prefs.getString(KEY_SDCARD_DIRS, null);
        if (value != null) {
            return value.split(SPLITTER);
        }

        return null;
    }

    public static void setSdcardDirs(Context context, String[] dirs) {
        SharedPreferences prefs = getPrefs(context);

        // A null or empty array removes the key, so getSdcardDirs then returns null rather than an
        // empty array.
        if (dirs != null && dirs.length != 0) {
            StringBuilder sb = new StringBuilder();
            // Writes the first path, then '#' before each further path, so {"/a", "/b"} becomes
            // "/a#/b".
            sb.append(dirs[0]);
            for (int i = 1; i < dirs.length; i++) {
                sb.append(SPLITTER).append(dirs[i]);
            }
            Editor editor = prefs.edit().putString(KEY_SDCARD_DIRS, sb.toString());
            PrefsCompat.applyEditor(editor);
        } else {
            Editor editor = prefs.edit().remove(KEY_SDCARD_DIRS);
            PrefsCompat.applyEditor(editor);
        }
    }
}
