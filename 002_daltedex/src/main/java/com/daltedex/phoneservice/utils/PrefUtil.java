/*
 * Wraps one SharedPreferences file named "core_pref" behind static typed getters and setters.
 * initialize must run first with a non-null Context; it stores the context once and opens the
 * file, and later calls use the shared sPref. When the app's bool resource
 * "multiprocess_preference" is true, each accessor reopens the file before use, and writes go
 * through commit instead of apply.
 */
package com.daltedex.phoneservice.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;

@SuppressLint("CommitPrefEdits")
public class PrefUtil
{
	private static Context sContext = null;
	private static SharedPreferences sPref = null;

	/**
	 * apply writes to disk in the background and is used on API 9+ in single-process mode; commit
	 * finishes the write before returning.
	 */
	@TargetApi(9)
	private static void commitEditor(Editor editor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !isMultiProcessPreference()) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public static boolean containsKey(String name) {
		// In multi-process mode the file is reopened with MODE_MULTI_PROCESS so that changes
		// written by other processes are reloaded; the same step comes before every getter and
		// setter below.
		if (isMultiProcessPreference())
            sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		return sPref.contains(name);
	}

	public static void deinitialize()
	{
        // Only the context is cleared, and sPref keeps serving calls. isMultiProcessPreference
        // then returns false, so the reopen step is skipped, and a later initialize accepts a new
        // context.
        sContext = null;
	}

	public static void deleteKey(String name) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		Editor editor = sPref.edit();
		editor.remove(name);
		commitEditor(editor);
	}

	public static boolean getKeyBoolean(String name, boolean defaultValue) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		return sPref.getBoolean(name, defaultValue);
	}

	public static boolean getKeyBooleanRes(String name, int resId)
	{
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		// The fallback comes from the app's boolean resource resId and is used only when the key
		// is absent.
		return sPref.getBoolean(name, sContext.getResources().getBoolean(resId));
	}

	public static int getKeyInt(String name, int defaultValue) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		return sPref.getInt(name, defaultValue);
	}

	public static int getKeyIntRes(String name, int resId) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		return sPref.getInt(name, sContext.getResources().getInteger(resId));
	}

	public static long getKeyLong(String name, long defaultValue) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		return sPref.getLong(name, defaultValue);
	}

	public static long getKeyLongRes(String name, int resId) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		// The long fallback is read with getInteger, so resId must name an integer resource.
		return sPref.getLong(name, sContext.getResources().getInteger(resId));
	}

    public static String getKeyString(String name, String defaultValue)
	{
        if (isMultiProcessPreference())
            sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
        return sPref.getString(name, defaultValue);
	}

	public static String getKeyStringRes(String name, int resId) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		return sPref.getString(name, sContext.getResources().getString(resId));
	}

	public static void initialize(Context context)
	{
        // Once a context is set, later calls are ignored and the first caller's context stays in
        // use; a null context on that first call throws IllegalArgumentException.
        if (PrefUtil.sContext == null) {
            if (context == null)
                throw new IllegalArgumentException();

            PrefUtil.sContext = context;
            sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
        }
	}

	private static boolean isMultiProcessPreference() {
		boolean ret = false;
		if (sContext != null) {
			int id = sContext.getResources().getIdentifier(
					"multiprocess_preference", "bool", sContext.getPackageName());
			// getIdentifier returns 0 when the resource doesn't exist, so apps without the flag
			// get single-process behavior.
			if (id > 0) {
				ret = sContext.getResources().getBoolean(id);
			}
		}
		return ret;
	}

	public static void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		// Needs initialize to have run first, since sPref is set there.
		sPref.registerOnSharedPreferenceChangeListener(listener);
	}

	public static void setKey(String name, int value) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		Editor editor = sPref.edit();
		editor.putInt(name, value);
		commitEditor(editor);
	}

	public static void setKey(String name, long value) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		Editor editor = sPref.edit();
		editor.putLong(name, value);
		commitEditor(editor);
	}

	public static void setKey(String name, String value) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		Editor editor = sPref.edit();
		editor.putString(name, value);
		commitEditor(editor);
	}

	public static void setKey(String name, boolean value) {
		if (isMultiProcessPreference())
			sPref = sContext.getSharedPreferences("core_pref",
					Context.MODE_MULTI_PROCESS);
		Editor editor = sPref.edit();
		editor.putBoolean(name, value);
		commitEditor(editor);
	}

	public static void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
        sPref.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
