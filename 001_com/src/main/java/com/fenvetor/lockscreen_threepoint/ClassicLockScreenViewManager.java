/*
 * Plugs a classic lock screen into the SDK's view manager: the SDK asks it for a view through
 * createLockScreenView and calls its lock and unlock hooks. Locking only logs, and only when
 * LockScreenUtils.DEBUG is set; each unlock checks whether dxhome is installed.
 */
package com.fenvetor.lockscreen_threepoint;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.daldato.lockscreen_sdk.LockScreenMediator;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_sdk.LockScreenViewManager;
import com.daldato.lockscreen_sdk.view.LockScreenView;
import com.fenvetor.lockscreen_threepoint.views.DXClassicLockScreenView;

public class ClassicLockScreenViewManager extends LockScreenViewManager{
	private static final String TAG = "ClassicLockScreenViewManager";

	public ClassicLockScreenViewManager(Context context, LockScreenMediator controlListner) {
		super(context, controlListner);
	}



	@Override
	public LockScreenView createLockScreenView(Context context, LockScreenMediator controlListener) {
		// A new view is built on every call, and it gets the same mediator the manager was given.
		return new DXClassicLockScreenView(context, controlListener);
	}

	@Override
	protected void onLock() {
		if (LockScreenUtils.DEBUG) {
			Log.i(TAG, "onLock");
		}
	}

	@Override
	protected void onUnlock() {
		checkDxhomeRemoved(); 
	}
	
	/**
	 * when dxhome is not installed, calls showNotificationNoDXhome.
	 */
    protected void checkDxhomeRemoved() {
        // Only the not-installed case does anything; when dxhome is present this returns with no
        // effect.
        if (!LockScreenUtils.isDxhomeInstalled(mContext)) {
            showNotificationNoDXhome();
        }
    }
    
    private void showNotificationNoDXhome() {
    }

	@Override
	protected void hanldeLiveWallpaper(WindowManager.LayoutParams winLp) {
	}
}
