/*
 * Runs the lock screen as a service on top of the SDK base service. On creation it registers a
 * ClassicResourceManager bound to the application context. Each start command copies font sizes
 * from the starting intent into static fields. The SDK gets its view manager through
 * createLockScreenViewManager.
 */
package com.fenvetor.lockscreen_threepoint;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldato.lockscreen_sdk.LockScreenBaseService;
import com.daldato.lockscreen_sdk.LockScreenMediator;
import com.daldato.lockscreen_sdk.LockScreenViewManager;
import com.daldato.lockscreen_sdk.ResourceManagerRegistry;

public class LockScreenService extends LockScreenBaseService{
    /**
     * Static, so the sizes are read without a service instance; both stay 0 until the first start
     * command with a non-null intent.
     */
    public static int mFontSize = 0,mTimeFontSize = 0;
    public LockScreenMediator mMediator; 
    
    @Override
    public void checkUpdate() {
    }

    @Override
    public LockScreenViewManager createLockScreenViewManager(Context context,
                                                   LockScreenMediator controlListner) {
        // Only the first mediator passed in is kept here; each call still builds a new manager
        // with the mediator it receives.
        if (mMediator == null) {
            mMediator = controlListner;
        }
        return new ClassicLockScreenViewManager(context, controlListner);
    }
    @Override
    public void onCreate() {
    	super.onCreate();
        ClassicResourceManager manager = new ClassicResourceManager();
        manager.setContext(getApplicationContext());
        ResourceManagerRegistry.setResourceManager(manager);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent leaves both sizes as they were; a missing extra gives 28 for FontSize and
    	// 70 for TimeFontSize.
    	if (intent != null){
    		mFontSize = intent.getIntExtra("FontSize", 28);
    		mTimeFontSize = intent.getIntExtra("TimeFontSize", 70);
    	}
    	Log.d("contacts", " lock screen onStartCommand  :"+mFontSize);
    	return super.onStartCommand(intent, flags, startId);
    }
}
