package garvorio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage counts of the engine's API (module, event, count), kept in the prefs file "ye_stats".
 */
public class LibStatsReporter {
    private static LibStatsReporter instance;
    private final SharedPreferences prefs;

    private LibStatsReporter(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ye_stats", Context.MODE_PRIVATE);
    }

    public static synchronized LibStatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new LibStatsReporter(context);
        }
        return instance;
    }

    public void reportEvent(String module, String event, int count) {
        String key = module + "." + event;
        PrefsCompat.applyEditor(prefs.edit().putInt(key, prefs.getInt(key, 0) + count));
    }

    public void reportAlive() {
        PrefsCompat.applyEditor(prefs.edit().putLong("alive", System.currentTimeMillis()));
    }
}
