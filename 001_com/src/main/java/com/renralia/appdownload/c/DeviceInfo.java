/*
 * Reads and writes long and string values in the app's private SharedPreferences file, reads
 * telephony identifiers, and reports storage and network state. Every preference method opens the
 * file named by AppConstants.PREFERENCES_NAME and writes with commit(), which blocks until the
 * value is saved.
 */
package com.renralia.appdownload.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * 设备信息和SharePreference相关的存储
 * 
 * <br/>
 * 包含系统的网络状态信息。
 */
public class DeviceInfo {
	
	public static final String PREF_FIRST_PULL_VC = "pref_first_pull_vc";
	public static final String PREF_SUCCESS_PULL_VC_GAMES = "pref_success_pull_vc_games";
	public static final String PREF_SUCCESS_PULL_VC_APPS = "pref_success_pull_vc_apps";
	public static final String PREF_SUCCESS_PULL_VC_RECS = "pref_success_pull_vc_recs";
	public static final String PREF_SUCCESS_PULL_VC_LIFES = "pref_success_pull_vc_lifes";
	public static final String PREF_SUCCESS_PULL_VC_NEWS = "pref_success_pull_vc_news";
	
	/**
	 * 获取long类型的配置项的值。
	 * 
	 * @param context
	 *            上下文对象
	 * @param key
	 *            配置项的键
	 * @return 如果该键存在，就返回对应的值；否则返回-1。
	 */
	public static long getLongPref(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// -1 is the default for a missing key, so a stored -1 can't be told apart from no value.
		return sp.getLong(key, -1);
	}
	
	/**
	 * 设置一个long类型的配置项。
	 * 
	 * @param context
	 *            上下文对象
	 * @param value
	 *            值
	 * @param key
	 *            键
	 */
	public static void putLongPref(Context context, long value, String key) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putLong(key, value);
		e.commit();
	}
	
	/*
	 * 获取IMSI
	 */
	public static String getSubscriberId(Context context) {
		String sid = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		// Gives an empty string instead of null when no identifier is available; getDeviceId below
		// does the same.
		return sid == null ? "" : sid;
	}

	/*
	 * 获取IMEI
	 */
	public static String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 将票据Id保存到SP中。
	 * 
	 * @param context
	 *            上下文对象
	 * @param token
	 *            票据值
	 */
	public static void saveTokenId(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("token_id", token);
		edit.commit();
	}
	
	/**
	 * Integer percentage truncated toward zero: 2 of 3 gives 200/3 = 66. A zero denominator throws
	 * ArithmeticException.
	 */
	public static int calcPercent(long numerator, long denominator) {
		return (int) ((numerator * 100) / denominator);
	}

	/**
	 * Can we read from the external storage?
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Free external storage in whole MiB, rounded down: 1,000 free blocks of 4096 bytes are
	 * 4,096,000 bytes, which gives 3.
	 */
	public static long getAvailableStorageMb() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long sdAvailBlock = statFs.getAvailableBlocks();
		return sdAvailBlock * blockSize / 1024 / 1024;
	}
	
	/**
	 * 网络是否连接（是否存在并且能连接）
	 * 
	 * @return true表示已连接；false表示未连接。
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 得到网络连接信息
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no connection; isAvailable() reports that a connection is
		// possible, not that one is established.
		return info != null && info.isAvailable();
	}
	
}
