/*
 * Reads free and total memory from /proc/meminfo and ends background processes through
 * ActivityManager. The two memory readers share one byte buffer and two helpers: matchesAt tests
 * for a key at a line start, and parseKb turns the number after it from kB into bytes. Both kill
 * methods first end other home-screen apps found by getHomePackages, then walk the running process
 * list. They use killBackgroundProcesses from FROYO on and restartPackage before it, and return
 * how many process names they killed.
 */
package com.renralia.elauncher.onekeyoptimizer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskKiller {
	static final String TAG = "TaskKiller";

	static final boolean DEBUG = true;

	/**
	 * Both memory readers reuse this buffer, so calls on one instance should not overlap across
	 * threads. Only one read of at most 1024 bytes is parsed, so entries past that point are not
	 * seen.
	 */
	byte[] buffer = (new byte[1024]);

	private Context context;

	public TaskKiller(Context context) {
		this.context = context;
	}

	public long getFreeMemory() {
		try {
			FileInputStream stream = new FileInputStream(
					"/proc/meminfo");

			// On an empty file read returns -1, so the loop does not run and the result is 0.
			int bytesRead = stream.read(this.buffer);
			stream.close();
			int j = this.buffer.length;
			long cachedBytes = 0L;
			long freeBytes = 0L;
			int k = 0;
			while ((k < bytesRead) && ((freeBytes == 0L) || (cachedBytes == 0L))) {
				if (matchesAt(this.buffer, k, "MemFree")) {
					k += 7;
					freeBytes = parseKb(this.buffer, k);
				} else if (matchesAt(this.buffer, k, "Cached")) {
					k += 6;
					cachedBytes = parseKb(this.buffer, k);
				}
				// skip to the end of the current line
				for (; (k < j) && (this.buffer[k] != 10); k++)
					;
				k++;
			}

			// For example, MemFree 100000 kB and Cached 50000 kB give 150000 × 1024 = 153,600,000
			// bytes.
			return freeBytes + cachedBytes;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return 0L;
	}

	public long getTotalMemory() {
		try {
			FileInputStream stream = new FileInputStream(
					"/proc/meminfo");

			int bytesRead = stream.read(this.buffer);
			stream.close();
			int j = this.buffer.length;
			int k = 0;
			long totalBytes = 0L;
			while ((k < bytesRead) && (totalBytes == 0L)) {
				if (matchesAt(this.buffer, k, "MemTotal")) {
					k += 8;
					totalBytes = parseKb(this.buffer, k);
				}
				for (; (k < j) && (this.buffer[k] != 10); k++)
					;
				k++;
			}
			return totalBytes;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		}
		return 0L;
	}

	private boolean matchesAt(byte[] data, int offset,
			String text) {
		int i = text.length();
		// The strict < also needs at least one byte after the key, so a key that ends exactly at
		// the buffer end does not match.
		if (offset + i < data.length) {
			for (int j = 0; j < i; j++) {
				if (data[(offset + j)] != text.charAt(j)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// Reads the first number on the line (in kB) and returns it in bytes.
	private long parseKb(byte[] data, int offset) {
		while (offset < data.length) {
			if (data[offset] == 10) {
				return 0L;
			}
			// 48 to 57 are the ASCII digits and 10 is newline, so a line with no digits gives 0.
			if ((data[offset] < 48)
					|| (data[offset] > 57)) {
				offset++;
			} else {
				int j = offset + 1;
				while ((j < data.length)
						&& (data[j] >= 48)
						&& (data[j] <= 57)) {
					j++;
				}
				// The digits are ASCII, so the deprecated hibyte constructor with 0 yields the
				// same text. A digit run beyond int range makes parseInt throw
				// NumberFormatException, which reaches the caller because the readers catch only
				// I/O exceptions.
				int kb = Integer.parseInt(new String(data, 0,
						offset, j - offset));

				return kb * 1024L;
			}
		}
		return 0L;
	}

	public int killRunningTasks(int level) {
		int version = Build.VERSION.SDK_INT;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<String> pkgs = getHomePackages();
		for (int i = 0; i < pkgs.size(); i++) {
			if (version >= Build.VERSION_CODES.FROYO) {
				activityManager.killBackgroundProcesses(pkgs.get(i));
			} else
				activityManager.restartPackage(pkgs.get(i));
		}
		List<ActivityManager.RunningAppProcessInfo> list = activityManager
				.getRunningAppProcesses();
		int count = list.size();
		int killed = 0;
		for (int index = 0; index < count; index++) {
			String processName = list.get(index).processName;
			if (processName == null) {
				continue;
			}
			if (DEBUG) {
				Log.d(TAG, "process name: " + processName + "  "
						+ list.get(index).importance);
			}

			try {
				// The process name is looked up as a package name; names that are not packages
				// throw and are skipped in the catch.
				ApplicationInfo appinfo = context.getPackageManager()
						.getApplicationInfo(processName, 8704);

				int flag = list.get(index).importance;
				// Larger importance values mean less important processes, so level is a floor:
				// with level 400, only processes at 400 or above are killed.
				if (flag < level) {
					continue;
				}
				if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}
				if (processName.equals("com.haolianluo.taskkiler")) {
					continue;
				}
				if (version >= Build.VERSION_CODES.FROYO) {
					activityManager.killBackgroundProcesses(processName);
				} else {
					activityManager.restartPackage(processName);
				}
				killed++;
				Log.d(TAG, "kill : " + processName + "  "
						+ list.get(index).importance);
			} catch (Exception e) {
				if (DEBUG) {
					Log.w(TAG, "Exception caught: " + e);
				}
			}
		}

		return killed;
	}

	public int killThemeProcesses() {
		int version = Build.VERSION.SDK_INT;
		ArrayList<String> pkgs = getHomePackages();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> run = activityManager
				.getRunningAppProcesses();
		// The process list is read before the home packages are ended, so it can still include
		// their processes.
		int count = run.size();
		for (int i = 0; i < pkgs.size(); i++) {
			if (version >= Build.VERSION_CODES.FROYO) {
				activityManager.killBackgroundProcesses(pkgs.get(i));
			} else
				activityManager.restartPackage(pkgs.get(i));
		}
		int killed = 0;
		for (int index = 0; index < count; index++) {
			String processName = run.get(index).processName;
			if (processName == null) {
				continue;
			}
			if (processName.startsWith("com.daldato.app.theme.dx_theme")) {
				if (version >= Build.VERSION_CODES.FROYO) {
					activityManager.killBackgroundProcesses(processName);
				} else {
					activityManager.restartPackage(processName);
				}
				killed++;
			}
		}
		return killed;
	}

	// Packages of other installed home screens.
	private ArrayList<String> getHomePackages() {
		ArrayList<String> names = new ArrayList<String>();
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeInfos = context.getPackageManager()
				.queryIntentActivities(home, 0);
		String myPackageName = context.getPackageName();
		if (homeInfos != null && homeInfos.size() > 0) {
			for (ResolveInfo homeInfo : homeInfos) {
				String packageName = homeInfo.activityInfo.applicationInfo.packageName;
				// A package with more than one home activity is added once per activity.
				if (packageName != null && !packageName.equals(myPackageName)) {
					names.add(packageName);
				}
			}
		}
		return names;
	}
}
