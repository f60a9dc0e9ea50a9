/*
 * Reads this app's version code and name from PackageManager. It returns 0 or null when the
 * package lookup fails.
 */
package com.syvaria.gallery.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvaria.gallery.core.AppContext;

public class VersionInfo {

	public static int getVersionCode() {
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo != null ? packageInfo.versionCode : 0;
	}

	public static String getVersionName() {
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo != null ? packageInfo.versionName : null;
	}

	private static PackageInfo getPackageInfo() {
		PackageManager packageManager = AppContext.getContext().getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// Flags 0 asks for only the basic package fields, which include versionCode and
			// versionName.
			packageInfo = packageManager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
}
