/*
 * Shared constants: the preferences file name, broadcast action strings, intent extra keys and
 * storage paths. ROOT_DIR and APK_DIR are fixed once, when the class loads, from the external
 * storage path. APK_DIR ends in a slash, so callers append a file name directly.
 */
package com.renralia.appdownload.c;

import android.os.Environment;

public class AppConstants {

	public static final String PREFERENCES_NAME = "com.renralia.appdownload_preferences";
	public static final String PACKAGE_NAME = "com.renralia.appdownload";
	public static final String ACTION_UPDATE_UI = "com.renralia.appdownload.update.ui.action";
	public static final String ACTION_UPDATE_APK_DB_INFO = "com.renralia.appdownload.update_apk_database_info";
	public static final String ACTION_FINISH_SELF = "com.renralia.appdownload.finish_self";
	
	public static final String APK_TYPE_KEY = "apk_type";
	public static final String APP_ID_KEY = "app_id";
	
	public static final String ROOT_DIR;
	public static final String APK_DIR;
	
	public static final String ACTION_CANCEL_DOWNLOAD = "com.renralia.appdownload.cancel_download";
	
	static {
		ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.Hll-VirtualApps";
		APK_DIR = ROOT_DIR + "/_apks/";
	}
}
