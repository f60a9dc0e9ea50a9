package com.renralia.appdownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renralia.appdownload.c.AppUtils;

/**
 * Installs a downloaded APK: extra "install" is its path, "install_id" the market app id. The
 * file is handed to the system's package installer.
 */
public class DXInstallService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String path = intent == null ? null : intent.getStringExtra("install");
		if (path != null) {
			AppUtils.installApk(this, path, null, intent.getIntExtra("install_id", -1));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
