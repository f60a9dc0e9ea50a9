/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each getter returns the
 * default when the key is absent, or when the stored value has another type, which
 * SharedPreferences reports with ClassCastException. Each setter opens its own editor and writes
 * synchronously with commit, so every call is a separate write to storage.
 */
package com.syvaria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private SharedPreferences prefs;

    public SharedPrefs(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public float getFloat(String key, float defVal) {
        float ret = defVal;
        try {
            ret = prefs.getFloat(key, defVal);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public int getInt(String key, int defVal) {
        int ret = defVal;
        try {
            ret = prefs.getInt(key, defVal);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public long getLong(String key, long defVal) {
        long ret = defVal;
        try {
            ret = prefs.getLong(key, defVal);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public String getString(String key, String defVal) {
        String ret = defVal;
        try {
            ret = prefs.getString(key, defVal);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defVal) {
        boolean ret = defVal;
        try {
            ret = prefs.getBoolean(key, defVal);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public void putFloat(String key, float val) {
        // commit blocks until the write finishes, and its boolean result is ignored.
        prefs.edit().putFloat(key, val).commit();
    }

    public void putInt(String key, int val) {
        prefs.edit().putInt(key, val).commit();
    }

    public void putLong(String key, long val) {
        prefs.edit().putLong(key, val).commit();
    }

    public void putString(String key, String val) {
        prefs.edit().putString(key, val).commit();
    }

    public void putBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).commit();
    }

}
