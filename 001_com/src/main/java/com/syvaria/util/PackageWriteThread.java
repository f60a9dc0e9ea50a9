/*
 * Background thread that writes the version-history JSON to each versions path after the first;
 * getPreviousPackageInfo writes the first path on the calling thread.
 */
package com.syvaria.util;

import android.content.Context;

final class PackageWriteThread extends Thread {
	final Context context;
	final String versionsJson;

	PackageWriteThread(String name, Context context, String versionsJson) {
		super(name);

		this.context = context;
		this.versionsJson = versionsJson;
	}

	@Override
	public void run() {
		for (int i = 1; i < DeviceInfo.versionFilePaths.length; ++i) {
			String path = DeviceInfo.versionFilePaths[i];

			FileUtils2.writeText(context, path, versionsJson, false, null);
		}
	}
}
