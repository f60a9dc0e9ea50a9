/*
 * Keeps one lazily created instance and two Binder callback classes that turn install results into
 * Handler messages. InstallProgressObserver posts message code 1, with the caller's install id in
 * arg1, the return code in arg2 and the package name in obj. InstallResultStub posts a message
 * whose what is 2 or 1, depending on its boolean argument. Callers supply the Handler, so results
 * arrive on the thread that owns that Handler's Looper.
 */
package com.renralia.appdownload.b;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

public class InstallManager {
	private static InstallManager instance;
	private Context context;
	private PackageManager packageManager = null;
	public static final int	STATUS_FAILURE = 2;
	public static final int	STATUS_CANCELLED = 2;
	public static final int	STATUS_PENDING = 1;
	public static final int	STATUS_RUNNING = 2;
	public static final int	STATUS_PAUSED = 1;
	public static final int	STATUS_NONE = 0;
	public static final int STATUS_SUCCESS = 1;

	private InstallManager(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance on the first call and keeps that first Context; later calls return the
	 * same object and ignore their argument.
	 */
	public static InstallManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstallManager(context);
		}
		return instance;
	}

	class InstallProgressObserver extends IPackageInstallObserver. Stub {
		private Handler handler;
		private int installId;

		public InstallProgressObserver(Handler handler, int installId) {
			this.handler = handler;
			this.installId = installId;
		}

		@Override
		public void a(String packageName, int returnCode) {
			Message message = handler.obtainMessage(1);
			message.arg1 = installId;
			message.arg2 = returnCode;
			message.obj = packageName;
			handler.sendMessage(message);
		}
	}

	class InstallResultStub extends android.content.pm.b_2.a_2 {
		private Handler handler;

		public InstallResultStub(Handler handler) {
			this.handler = handler;
		}

		public void sendResult(boolean isSuccess) {
			Message message = handler.obtainMessage(2);
			if (isSuccess) {
				message.what = STATUS_CANCELLED;
			}else {
				message.what = 1;
			}
			handler.sendMessage(message);
		}

		@Override
		public void a(String packageName, int returnCode)
				throws RemoteException {

		}
	}

}
