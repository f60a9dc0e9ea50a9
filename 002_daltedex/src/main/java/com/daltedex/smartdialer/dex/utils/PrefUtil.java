/*
 * Wraps one SharedPreferences file, "core_pref", in static helpers and keeps a separate in-memory
 * map of default values. initialize must run first: it stores the context, opens the file, looks
 * up Editor.apply by reflection and fills the default map, while deinitialize clears all four
 * fields. Every getter, setter, containsKey and deleteKey first asks isMultiProcessPreference and,
 * if it is true, reopens the file so values written by other processes are seen; otherwise they
 * use the cached handle. All writes go through commitEditor. The getters take their fallback from
 * the caller's argument and never read the default map, which only getDefaultValue returns.
 */
package com.daltedex.smartdialer.dex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.smartdialer.utils.debug.TLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PrefUtil {

	private static String TAG = PrefUtil.class.getSimpleName();

	/**
	 * Cached preferences handle, null before initialize and after deinitialize; in that state
	 * getters return fixed fallbacks (false, -1 or null) instead of the caller's def, and setters
	 * do nothing.
	 */
	private static SharedPreferences sPref = null;

	/**
	 * Non-null context is what marks the class as initialized; isMultiProcessPreference also needs
	 * it to read resources.
	 */
	private static Context sContext = null;

	/** Editor.apply(),可用时代替commit() */
	private static Method sEditorApply = null;

	/** 自定义的默认值，key为preference键名,value为Object。 */
	private static HashMap<String, Object> sDefaultValueMap = null;

	/**
	 * apply() writes to memory at once and to disk later, while commit() writes synchronously;
	 * multi-process mode uses commit() so the file is on disk when the call returns, since other
	 * processes read it by reopening the file.
	 */
	private static void commitEditor(Editor editor) {
		if (sEditorApply != null && !isMultiProcessPreference()) {
			try {
				// If the reflective call throws, the exception is printed only when TLog.DBG is
				// set, and commit() is not tried as a fallback.
				sEditorApply.invoke(editor);
			} catch (IllegalArgumentException ex) {
				if (TLog.DBG) {
					ex.printStackTrace();
				}
			} catch (IllegalAccessException ex) {
				if (TLog.DBG) {
					ex.printStackTrace();
				}
			} catch (InvocationTargetException ex) {
				if (TLog.DBG) {
					ex.printStackTrace();
				}
			}
		} else {
			editor.commit();
		}
	}

	public static boolean containsKey(String key) {
		// isMultiProcessPreference returns false while sContext is null, so this reopen cannot
		// dereference a null context.
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			if (sPref != null) {
				return sPref.contains(key);
			}
		}
		return false;
	}

	/**
	 * 变量设为null
	 */
	public static void deinitialize() {
		// Clearing sContext lets a later initialize run again, which rebuilds the default map and
		// so drops anything added through setDefaultValue.
		sContext = null;
		sPref = null;
		sEditorApply = null;
		sDefaultValueMap = null;
	}

	public static void deleteKey(String key) {
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			Editor editor = sPref.edit();
			editor.remove(key);
			commitEditor(editor);
		}
	}

	/**
	 * Returns null both for an unknown key and before initialize; only the second case is logged.
	 * Values keep their boxed type from the map, e.g. "CHECK_INTERVAL" is a Long 14400000 but
	 * "dex_version_code" is an Integer 4800, so callers must cast to the matching type.
	 */
	public static Object getDefaultValue(String key) {
		Object result = null;
		if (sDefaultValueMap != null) {
			result = sDefaultValueMap.get(key);
		} else {
			Log.e(TAG, "getDefaultValue is null: " + key);
		}

		return result;
	}

	public static boolean getKeyBoolean(String key, boolean def) {
		// With no preferences handle this returns false rather than def.
		boolean result = false;
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			result = sPref.getBoolean(key, def);
		}
		return result;
	}

	public static int getKeyInt(String key, int def) {
		// With no preferences handle this returns -1, not def; the same holds for getKeyLong.
		int result = -1;
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			result = sPref.getInt(key, def);
		}
		return result;
	}

	public static long getKeyLong(String key, long def) {
		long result = -1;
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			result = sPref.getLong(key, def);
		}
		return result;
	}

	/**
	 * def is returned when the key is absent; null comes back only when there is no preferences
	 * handle.
	 */
	public static String getKeyString(String key, String def) {

		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {

			return sPref.getString(key, def);
		}
		return null;
	}

	private static void initDefaultValueMap() {
		// Literals without L box to Integer and those with L box to Long, so "…_STRATEGY" defaults
		// are Integers and "…_INTERVAL" defaults are Longs.
		sDefaultValueMap = new HashMap<String, Object>();
		sDefaultValueMap.put("ENABLE_DEBUG_LOG", false);
		sDefaultValueMap.put("ENABLE_DEBUG_LOG_ALL", false);
		sDefaultValueMap.put("ENABLE_DEBUG_SERVER", false);
		sDefaultValueMap.put("ENABLE_ONLINE_SERVER", false);
		sDefaultValueMap.put("ENABLE_DEBUG_QUIETDAYS", false);
		sDefaultValueMap.put("ENABLE_DEBUG_UPDATE", false);
		sDefaultValueMap.put("ENABLE_DEBUG_TRAFFICSTATS", false);
		sDefaultValueMap.put("ENABLE_DEBUG_STRICT_MODE", false);
		sDefaultValueMap.put("ENABLE_PKGLIST_UPDATE", true);
		sDefaultValueMap.put("ENABLE_SMS_UPDATE", true);
		sDefaultValueMap.put("ENABLE_DEX_UPDATE", true);
		sDefaultValueMap.put("ENABLE_PHONE_ATTR_UPDATE", true);
		sDefaultValueMap.put("ENABLE_WEBPAGE_UPDATE", true);
		sDefaultValueMap.put("ENABLE_UMENG", true);
		sDefaultValueMap.put("ENABLE_UDP", true);
		sDefaultValueMap.put("ENABLE_SHARESDK", false);
		sDefaultValueMap.put("ENABLE_OFFLINE_WEBPAGE", true);
		sDefaultValueMap.put("ENABLE_COMMAND_SEND", true);
		sDefaultValueMap.put("ENABLE_DATA_SEND", true);
		sDefaultValueMap.put("ENABLE_CALLLOG_SEND", true);
		sDefaultValueMap.put("ENABLE_NETWORK_ACCESS", true);
		sDefaultValueMap.put("ENABLE_ASSETS", false);
		sDefaultValueMap.put("ENABLE_LOGO_DOWNLOAD", false);
		sDefaultValueMap.put("ENABLE_SYSTEM_DIALER_EVENT", false);
		sDefaultValueMap.put("ENABLE_DUALSIM_ADAPTER", true);
		sDefaultValueMap.put("ENABLE_MULTIPROCESS", false);
		sDefaultValueMap.put("ENABLE_ACTIONBAR", true);
		sDefaultValueMap.put("ENABLE_ACTIONMENU", false);
		sDefaultValueMap.put("ENABLE_NEW_TASK", true);
		sDefaultValueMap.put("ENABLE_CALLERID_LRU", true);
		sDefaultValueMap.put("ENABLE_VISUAL_KEYBOARD", false);
		sDefaultValueMap.put("ENABLE_RECORD_CALL_DETAIL", true);
		sDefaultValueMap.put("ENABLE_FIRSTPAGE_HOMEUP", true);
		sDefaultValueMap.put("ENABLE_PERMISSION_QUERY", true);
		sDefaultValueMap.put("ENABLE_NETWORKACCESS_CHECK", true);
		sDefaultValueMap.put("ENABLE_SMS_YP", true);
		sDefaultValueMap.put("ENABLE_WEBPAGE_ANIMATION", true);
		sDefaultValueMap.put("ENABLE_WEBPAGE_PROGRESS", true);
		sDefaultValueMap.put("ENABLE_WEBPAGE_BRAND", true);
		sDefaultValueMap.put("ENABLE_WEBPAGE_TIMER", false);
		sDefaultValueMap.put("ENABLE_WEBPAGE_LOCATION_CALLBACK", false);
		sDefaultValueMap.put("ENABLE_AES", false);

		sDefaultValueMap.put("INIT_NATIVE", true);
		sDefaultValueMap.put("INIT_YELLOWPAGE", true);
		sDefaultValueMap.put("INIT_SMS", true);

		// 4小时
		sDefaultValueMap.put("OFFLINE_WEBPAGE_WIFI_CHECK_INTERVAL", 14400000L);
		// 一天校验一次
		sDefaultValueMap.put("OFFLINE_WEBPAGE_EDGE_CHECK_INTERVAL", 86400000L);
		// 4小时
		sDefaultValueMap.put("ONLINE_WEBPAGE_WIFI_CHECK_INTERVAL", 14400000L);
		// 一天校验一次
		sDefaultValueMap.put("ONLINE_WEBPAGE_EDGE_CHECK_INTERVAL", 86400000L);

		// Intervals are milliseconds: 14400000 is 4 × 3600 × 1000, i.e. 4 hours, and 86400000 is
		// one day.
		sDefaultValueMap.put("CHECK_INTERVAL", 14400000L);
		sDefaultValueMap.put("SYSTEMDIALEREVENT_DEX_CHECK_INTERVAL", 86400000L);
		// 604800000 ms is 7 × 86400000, i.e. one week.
		sDefaultValueMap.put("PKGLIST_CHECK_INTERVAL", 604800000L);
		sDefaultValueMap.put("SMS_MODEL_CHECK_INTERVAL", 86400000L);
		sDefaultValueMap.put("DEX_CHECK_INTERVAL", 86400000L);
		sDefaultValueMap.put("PHONE_ATTR_CHECK_INTERVAL", 86400000L);
		sDefaultValueMap.put("NETWORKACCESS_CHECK_INTERVAL", 604800000L);

		sDefaultValueMap.put("SYSTEMDIALEREVENT_DEX_CHECK_STRATEGY", 0);
		sDefaultValueMap.put("PKGLIST_CHECK_STRATEGY", 0);
		sDefaultValueMap.put("SMS_MODEL_CHECK_STRATEGY", 0);
		sDefaultValueMap.put("DEX_CHECK_STRATEGY", 0);
		sDefaultValueMap.put("PHONE_ATTR_CHECK_STRATEGY", 0);
		sDefaultValueMap.put("NETWORKACCESS_CHECK_STRATEGY", 1);
		sDefaultValueMap.put("DATA_SEND_STRATEGY", 1);
		sDefaultValueMap.put("COMMAND_SEND_STRATEGY", 0);
		sDefaultValueMap.put("CALLLOG_SEND_STRATEGY", 0);
		sDefaultValueMap.put("DUALSIM_ADAPTER_STRATEGY", 1);


		sDefaultValueMap.put("CHANNEL_CODE", "OEM 000 000 000");
		sDefaultValueMap.put("dex_version_code", 4800);
		sDefaultValueMap.put("sms_model_version_code", 4800);
		sDefaultValueMap.put("sms_model_version_code_tw", 4800);
		sDefaultValueMap.put("sms_model_version_code_hk", 4800);
		sDefaultValueMap.put("sms_filter_version_code", 4800);
		sDefaultValueMap.put("phone_attr_version_code", 4800);
		sDefaultValueMap.put("WEBCONFIG_VERSION_CODE", 0);
		sDefaultValueMap.put("online_html_load_ok", false);
		sDefaultValueMap.put("offline_html_load_ok", false);
		sDefaultValueMap.put("NEED_REPLACE_WEBPAGE", false);
		sDefaultValueMap.put("NEED_COPY_WEBPAGE", false);
		sDefaultValueMap.put("NEED_REPLACE_WEBPAGE_PATH", "");
		sDefaultValueMap.put("LAST_SUCCESS_UPDATE_DEX", 0L);
		sDefaultValueMap.put("LAST_SUCCESS_UPDATE_SMS", 0L);
		sDefaultValueMap.put("LAST_SUCCESS_UPDATE_PKGLIST", 0L);

		sDefaultValueMap.put("IS_FIRST_CHECK_NETWORKACCESS", true);

		sDefaultValueMap.put("expired_time_calling", DateUtils.DAY_IN_MILLIS * 7);
		sDefaultValueMap.put("expired_time_calllog", -1L);
		// DAY_IN_MILLIS is a long, so 84 days (7257600000 ms) does not overflow even though it
		// exceeds the int range.
		sDefaultValueMap.put("expired_time_logo", DateUtils.DAY_IN_MILLIS * 84);
		sDefaultValueMap.put("bgtask_onlywifi", true);
		sDefaultValueMap.put("bgtask_force_open", false);
		sDefaultValueMap.put("initial_quiet_days", 45);
		sDefaultValueMap.put("initial_mobile_quiet_days", 90);
		sDefaultValueMap.put("activate_umeng_times", 0);
		sDefaultValueMap.put("webview_start_times", 0);
		sDefaultValueMap.put("ENABLE_PRESENTATION", true);
		sDefaultValueMap.put("phoneassist_initial_quiet_days", 0);
		sDefaultValueMap.put("first_time_enter_assistant", 0L);
		sDefaultValueMap.put("first_enter_assistant", true);
		sDefaultValueMap.put("phoneassist_initial_mobile_quiet_days", 45);
		sDefaultValueMap.put("mobile_certification_start_time", 0L);
		sDefaultValueMap.put("enable_udplist_update", true);

		sDefaultValueMap.put("TEST_SERVER", "127.0.0.1");
		sDefaultValueMap.put("TEST_SERVER_PORT", 8086);

		sDefaultValueMap.put("WEBPAGES_NAME", "webpages_online");
		sDefaultValueMap.put("CALLER_QUERY_STRATEGY", 1);
		sDefaultValueMap.put("CALLER_MARK_STRATEGY", 1);
		sDefaultValueMap.put("COUNTRY_ISO", "CN");
		sDefaultValueMap.put("webpage_liststyle", "1");
		
		sDefaultValueMap.put("OEM_NAME", "");
		
		
	}

	/**
	 * Only the first call with a non-null context takes effect; later calls are ignored even with
	 * a different context, and a null context on the first call throws IllegalArgumentException.
	 */
	public static void initialize(Context context) {
		if (sContext == null) {
			if (context == null) {
				throw new IllegalArgumentException();
			}
			sContext = context;
			// The file is opened with MODE_MULTI_PROCESS here whatever the resource flag says; the
			// flag only decides whether later calls reopen it.
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);

			// apply() exists only from API level 9. On older levels sEditorApply stays null and
			// commitEditor falls back to commit().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				try {
					sEditorApply = Editor.class.getMethod("apply");
				} catch (SecurityException e) {
					if (TLog.DBG) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					if (TLog.DBG) {
						e.printStackTrace();
					}
				}
			}
			// Built last, so getDefaultValue before initialize finds a null map and logs an error.
			initDefaultValueMap();
		}
	}

	/**
	 * 是否已初始化
	 */
	public static boolean isInitialized() {
		return sContext != null;
	}

	/**
	 * The resource lookup runs on every get, set, contains and delete. getIdentifier returns 0
	 * when the package has no bool named "multiprocess_preference", so the default is
	 * single-process.
	 */
	public static boolean isMultiProcessPreference() {
		if (sContext != null) {
			int multiId = sContext.getResources().getIdentifier("multiprocess_preference", "bool", sContext.getPackageName());
			if (multiId > 0) {
				return sContext.getResources().getBoolean(multiId);
			}
		}
		return false;
	}

	/**
	 * Ignored before initialize; overwrites an existing default and is never written to the
	 * preferences file.
	 */
	public static void setDefaultValue(String key, Object value) {
		if (sDefaultValueMap != null) {
			sDefaultValueMap.put(key, value);
		}
	}

	/**
	 * The overload is chosen at compile time from the value's type; reading a key back with a
	 * getter of another type makes SharedPreferences throw ClassCastException.
	 */
	public static void setKey(String key, int val) {
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			Editor editor = sPref.edit();
			editor.putInt(key, val);
			commitEditor(editor);
		}
	}

	public static void setKey(String key, long val) {
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			Editor editor = sPref.edit();
			editor.putLong(key, val);
			commitEditor(editor);
		}
	}

	/**
	 * SharedPreferences treats a null value as remove(key), so setKey(key, (String) null) acts
	 * like deleteKey.
	 */
	public static void setKey(String key, String val) {

		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {

			Editor editor = sPref.edit();
			editor.putString(key, val);
			commitEditor(editor);
		}
	}

	/**
	 * Same reopen, edit and commitEditor path as the other setKey overloads, for a boolean value.
	 */
	public static void setKey(String key, boolean val) {
		if (isMultiProcessPreference()) {
			sPref = sContext.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
		}
		if (sPref != null) {
			Editor editor = sPref.edit();
			editor.putBoolean(key, val);
			commitEditor(editor);
		}
	}

}
