/*
 * A service, used both bound and started, that sets up the core package on its first start command
 * that carries a data file path. It first calls CorePackageManager.init with that path, then
 * load(), then sets up PrefUtil with the loaded dex loader and NetworkUtil with this service.
 * PrefUtil depends on the dex loader, so this order must be kept. Binding hands out a binder that
 * returns this instance, and onDestroy also ends the whole process through System.exit.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer_oem_module.sdk.CorePackageManager;

public class CTWebSearchPageService extends Service {

	private MyBinder myBinder = new MyBinder();

	/**
	 * Lets a client bound in the same process reach this service object directly through
	 * getService.
	 */
	public class MyBinder extends Binder{
		public CTWebSearchPageService getService(){
			return CTWebSearchPageService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(CTWebSearchPageService.class.getSimpleName(), "onBind");
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(CTWebSearchPageService.class.getSimpleName(), "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(CTWebSearchPageService.class.getSimpleName(), "onDestroy");
		System.exit(0);
	}

	/**
	 * Holds the "data_file_path" extra from the last start intent that had one; it is only passed
	 * on to CorePackageManager.init.
	 */
	private String mDataFilePath;
	private ICoreLoader mDexLoader;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(CTWebSearchPageService.class.getSimpleName(), "onStart");
		if (intent != null) {
			mDataFilePath = intent.getStringExtra("data_file_path");
			// The setup runs only while CorePackageManager reports it is not initialized, so later
			// start commands skip it. If load or a utility setup throws, the exception is only
			// printed and the remaining steps in the try block do not run.
			if (!CorePackageManager.isInitialized()) {
				Log.e("nick", "CorePackageManager load from Service !!!!!!!!!!");
				CorePackageManager.init(this, mDataFilePath);
				try {
					CorePackageManager.getInstance().load();
					PrefUtil.initialize(CorePackageManager.getDexLoader());
					NetworkUtil.initialize(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed. Such a restart
		// can deliver a null intent, which the null check above skips.
		return START_STICKY;
	}

}
