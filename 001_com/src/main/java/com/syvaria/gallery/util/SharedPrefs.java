/*
 * Wraps one private preferences file, opened by name on each call through getPrefs, with static
 * typed getters and putters that take a Context. Every write makes its own editor and calls
 * commit, so it is written before the method returns and each call stores a single key. The
 * increment, addInt, addLong and clear helpers instead take a SharedPreferences object, so callers
 * can use them on any preferences file.
 */
package com.syvaria.gallery.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefs {
  private static final String PREFS_NAME = "syvaria_gallery";
  
  public static boolean contains(Context context, String key) {
    return getPrefs(context).contains(key);
  }
  
  public static float getFloat(Context context, String key, float defValue) {
    return getPrefs(context).getFloat(key, defValue);
  }
  
  public static String getString(Context context, String key, String defValue) {
    return getPrefs(context).getString(key, defValue);
  }
  
  public static int getInt(Context context, String key, int defValue) {
    return getPrefs(context).getInt(key, defValue);
  }
  
  public static long getLong(Context context, String key, long defValue) {
    return getPrefs(context).getLong(key, defValue);
  }
  
  public static boolean getBoolean(Context context, String key, boolean defValue) {
    return getPrefs(context).getBoolean(key, defValue);
  }
  
  /**
   * Reads the current count with 0 for a missing key and stores one more, so the first call on a
   * new key leaves 1.
   */
  public static void increment(SharedPreferences prefs, String key) {
    int count = prefs.getInt(key, 0) + 1;
    prefs.edit().putInt(key, count).commit();
  }
  
  public static void incrementCounter(Context context, String counterKey) {
    increment(getPrefs(context), counterKey);
  }
  
  private static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
  
  /**
   * Removes every key of the given preferences, not only those written through this class.
   */
  public static void clear(SharedPreferences prefs) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.commit();
  }
  
  public static void putFloat(Context context, String key, float value) {
    getPrefs(context).edit().putFloat(key, value).commit();
  }
  
  public static void putString(Context context, String key, String value) {
    getPrefs(context).edit().putString(key, value).commit();
  }
  
  public static void putInt(Context context, String key, int value) {
    getPrefs(context).edit().putInt(key, value).commit();
  }
  
  public static void putLong(Context context, String key, long value) {
    getPrefs(context).edit().putLong(key, value).commit();
  }
  
  public static void putBoolean(Context context, String key, boolean value) {
    getPrefs(context).edit().putBoolean(key, value).commit();
  }
  
  /**
   * Adds count to the stored value, a missing key counting as 0; a negative count subtracts, and
   * int overflow wraps as Java addition does.
   */
  public static void addInt(SharedPreferences prefs, String key, int count) {
    int value = prefs.getInt(key, 0) + count;
    prefs.edit().putInt(key, value).commit();
  }
  
  public static void addLong(SharedPreferences prefs, String key, long count) {
    long value = prefs.getLong(key, 0) + count;
    prefs.edit().putLong(key, value).commit();
  }
  
  public static void remove(Context context, String key) {
    getPrefs(context).edit().remove(key).commit();
  }

}
