/*
 * Shows the crash toast from a fresh thread; Looper.prepare gives the thread the looper a toast
 * needs, and loop blocks until the process is killed.
 */
package com.renralia.elauncher.gallery;

import android.os.Looper;

import com.renralia.haolauncher.R;
import com.syvaria.gallery.util2.ToastUtil;

class CrashAlertTask implements Runnable {
	
	final CrashHandler crashHandler;

	CrashAlertTask(CrashHandler handler) {
		crashHandler = handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		ToastUtil.showToast(R.string.crash_alert);
		Looper.loop();
	}

}
