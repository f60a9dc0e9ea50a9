/*
 * Decides how often each known database id is checked for remote updates, and stores the time of
 * the last check for each id in the private "ye_db_configs" preferences. getCheckInterval gives a
 * fixed period for most ids. For the anti-spam phone-label and keyword databases it reads the
 * period from the same preferences, where the two setters store it. Callers compare the stored
 * check time plus the interval with the current clock, then write the new check time.
 */
package garvorio;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

public class DbCheckConfig {

    /**
     * Returns milliseconds; for example "ad" gives 3 × 86,400,000 = 259,200,000, three days. Any
     * id not listed throws IOException, which callers treat as an unknown database.
     */
    public static long getCheckInterval(Context context, String dbId) throws IOException {
        long interval;
        if ("ad".equals(dbId)) {
            interval = 3 * 24 * 60 * 60 * 1000;
        } else if ("apptrash".equals(dbId)) {
            interval = 7 * 24 * 60 * 60 * 1000;
        } else if ("antispam_phonelabel".equals(dbId)) {
            interval = getPhoneLabelUpdateInterval(context);
        } else if ("antispam_keywords".equals(dbId)) {
            interval = getKeywordsUpdateInterval(context);
        } else if ("largedirs".equals(dbId) || "process_whitelist".equals(dbId)
                || "system_whitelist".equals(dbId)
                || "boot_whitelist".equals(dbId)) {
            interval = 7 * 24 * 60 * 60 * 1000;
        } else if ("antispam_profiles".equals(dbId)) {
            interval = 1 * 24 * 60 * 60 * 1000;
        } else {
            throw new IOException("getDbVersion, unknown dbId: " + dbId);
        }
        return interval;
    }

    /**
     * defaultTime comes back when no check has been recorded for dbId; the key is "db_check_time_"
     * followed by the id.
     */
    public static long getCheckTime(Context context, String dbId, long defaultTime) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        return preferences.getLong("db_check_time_" + dbId, defaultTime);
    }

    public static void setCheckTime(Context context, String dbId, long timestamp) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit().putLong("db_check_time_" + dbId, timestamp);
        PrefsCompat.applyEditor(editor);
    }

    public static void setKeywordsUpdateInterval(Context context, long interval) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit().putLong("antispam_keywords_db_update_interval", interval);
        PrefsCompat.applyEditor(editor);
    }

    public static long getKeywordsUpdateInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        // Defaults to one day (86,400,000 ms) until setKeywordsUpdateInterval stores a value.
        return preferences.getLong("antispam_keywords_db_update_interval", 24 * 60 * 60 * 1000);
    }

    public static void setPhoneLabelUpdateInterval(Context context, long interval) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit().putLong("antispam_phonelabel_db_update_interval", interval);
        PrefsCompat.applyEditor(editor);
    }

    public static long getPhoneLabelUpdateInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ye_db_configs", Context.MODE_PRIVATE);
        return preferences.getLong("antispam_phonelabel_db_update_interval", 24 * 60 * 60 * 1000);
    }
}
