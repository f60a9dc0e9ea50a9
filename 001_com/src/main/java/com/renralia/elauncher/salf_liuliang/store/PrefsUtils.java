package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.elauncher.utils.LauncherUtilities;

/**
 * Every value lives in the private "liuliang_sp" file. Getters return "", false, 0, 0f or 0L when
 * a key is absent.
 */
public class PrefsUtils {
	public static final SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences("liuliang_sp", Context.MODE_PRIVATE);
	}
	
	public static final String getString(Context c, String key)
	{
		return getPrefs(c).getString(key, "");
	}
	
	public static final void setString(Context c, String key, String value)
	{
		SharedPreferences.Editor editor = getPrefs(c).edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, and its success flag is ignored.
		editor.commit();
	}
	
	public static final boolean getBoolean(Context c, String key)
	{
		SharedPreferences preferences = getPrefs(c);
		boolean default_value = false;
		return preferences.getBoolean(key, default_value);
	}
	
	/**
	 * 读取一个Boolean型的值
	 * @return 如果该值在preferences中存在则返回其实际值；
	 * 		反之，返回由defaultinterrupt配置决定的默认值
	 */
	public static final boolean getBooleanWithDefault(Context c, String key)
	{
		SharedPreferences preferences = getPrefs(c);
		boolean default_value = false;
		// The default becomes true only when the "defaultinterrupt" meta-data check reports true.
		// A stored value always wins.
		if(LauncherUtilities.getMetaDataBoolean(c, "defaultinterrupt", false))
			default_value = true;
		return preferences.getBoolean(key, default_value);
	}
	
	public static final void setBoolean(Context c, String key, Boolean value)
	{
		SharedPreferences.Editor editor = getPrefs(c).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static final int getInt(Context c, String key)
	{
		return getPrefs(c).getInt(key, 0);
	}

	public static final void setInt(Context c, String key, int value)
	{
		SharedPreferences.Editor editor = getPrefs(c).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static final Float getFloat(Context c, String key)
	{
		return getPrefs(c).getFloat(key, 0f);
	}

	public static final void setFloat(Context c, String key, float value)
	{
		SharedPreferences.Editor editor = getPrefs(c).edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static final long getLong(Context c, String key)
	{
		return getPrefs(c).getLong(key, 0l);
	}
	
	public static final void setLong(Context c, String key, long value)
	{
		SharedPreferences.Editor editor = getPrefs(c).edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
