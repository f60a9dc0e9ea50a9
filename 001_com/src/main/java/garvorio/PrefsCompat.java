package garvorio;

import android.content.SharedPreferences;

public class PrefsCompat {
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
