/*
 * Reads and writes int settings in the private preferences file ye_db_configs. The
 * SharedPreferences object is fetched once, from the first context passed in, and kept in a static
 * field. Writes are committed through PrefsCompat.applyEditor.
 */
package garvorio;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ye_db_configs",
                    Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static void putConfigInt(Context context, String key, int value) {
        SharedPreferences shared = getPrefs(context);
        SharedPreferences.Editor editor = shared.edit().putInt(key, value);

        PrefsCompat.applyEditor(editor);
    }

    public static int getConfigInt(Context context, String key, int defaultValue) {
        SharedPreferences shared = getPrefs(context);

        return shared.getInt(key, defaultValue);
    }
}
