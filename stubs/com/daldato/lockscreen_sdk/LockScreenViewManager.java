/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): adds the subclass's lock
 * view to the host's window manager on lock and removes it on unlock.
 */
package com.daldato.lockscreen_sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.daldato.lockscreen_sdk.view.LockScreenView;

public abstract class LockScreenViewManager {
    protected Context mContext;
    protected LockScreenMediator mMediator;
    private LockScreenView mLockView;

    public LockScreenViewManager(Context context, LockScreenMediator controlListner) {
        mContext = context;
        mMediator = controlListner;
    }

    public abstract LockScreenView createLockScreenView(Context context, LockScreenMediator controlListener);

    protected abstract void onLock();

    protected abstract void onUnlock();

    /** Lets a live-wallpaper lock screen adjust the window before it is added. */
    protected abstract void hanldeLiveWallpaper(WindowManager.LayoutParams winLp);

    public boolean isLocked() {
        return mLockView != null;
    }

    public void lock() {
        if (mLockView != null) {
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.OPAQUE);
        hanldeLiveWallpaper(lp);
        mLockView = createLockScreenView(mContext, mMediator);
        windowManager().addView(mLockView, lp);
        onLock();
    }

    public void unlock() {
        if (mLockView == null) {
            return;
        }
        windowManager().removeView(mLockView);
        mLockView = null;
        onUnlock();
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
