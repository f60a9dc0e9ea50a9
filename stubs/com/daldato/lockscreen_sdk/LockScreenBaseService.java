/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): the base service. While it
 * runs, a screen-off broadcast puts the lock view of the subclass's view manager over the host's
 * window manager; unlocking through the mediator removes it.
 */
package com.daldato.lockscreen_sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public abstract class LockScreenBaseService extends Service implements LockScreenMediator {
    private LockScreenViewManager mViewManager;

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mViewManager.lock();
        }
    };

    public abstract void checkUpdate();

    public abstract LockScreenViewManager createLockScreenViewManager(Context context,
                                                                      LockScreenMediator controlListner);

    @Override
    public void onCreate() {
        super.onCreate();
        mViewManager = createLockScreenViewManager(this, this);
        // Screen on/off is only delivered to receivers registered at run time.
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        checkUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void unlock() {
        mViewManager.unlock();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenOffReceiver);
        mViewManager.unlock();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
