/*
 * Reacts to network connectivity broadcasts. It asks the core loader to activate when no key
 * cookie is held, then asks it to locate, and then reports an activation event with the stored
 * channel code; it ignores all other actions.
 */
package com.daltedex.smartdialer.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;

public class ConnectivityChangeReceiver extends BroadcastReceiver{

    private ICoreLoader mCoreLoader;
    
    public ConnectivityChangeReceiver(ICoreLoader coreloader) {
        mCoreLoader = coreloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (TLog.DBG) {
                TLog.e("ConnectivityChangeReceiver", "onReceive: " + intent.getAction() + " " + TextUtils.isEmpty(mCoreLoader.getKeyCookie()));
            }
            
            // A null or empty cookie triggers activate, so later connectivity changes skip that
            // step once a cookie is present. Locate and the activation report still run on every
            // connectivity broadcast.
            if (TextUtils.isEmpty(mCoreLoader.getKeyCookie())) {
                mCoreLoader.activate();
            }
            
            mCoreLoader.locate();
            
            UmengDataCollect.onActivate(context, PrefUtil.getKeyString("CHANNEL_CODE"));
        }
    }

}
