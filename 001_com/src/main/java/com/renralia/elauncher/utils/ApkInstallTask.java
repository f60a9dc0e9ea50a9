/*
 * Runnable that installs the APKs bundled under the assets folder "3apk" by calling
 * ApkInstaller.installApkFiles, logging when it starts and ends. ApkInstaller.installAllApks runs
 * it on a new thread.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.util.Log;

final class ApkInstallTask implements Runnable{
	
	final Context context;

	ApkInstallTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Log.d("elauncher", "install All apk thread start ");
		ApkInstaller apkInstaller = new ApkInstaller(context);
		apkInstaller.installApkFiles();
		Log.d("elauncher", "install All apk thread end ");

	}
	
}
