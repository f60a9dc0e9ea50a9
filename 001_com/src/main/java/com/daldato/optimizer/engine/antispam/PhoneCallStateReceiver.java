/*
 * Watches outgoing-call broadcasts, keeps the last dialed number in a static field, and reports it
 * through onBlocked to the SpamEventListener of the call manager's phone state listener.
 */
package com.daldato.optimizer.engine.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

import garvorio.CallAntiSpamManager;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.PhoneCallStateListener;

/**
 * 通话拦截广播监听器
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = EngineConfig.DEBUG;
    /**
     * Static, so the value is shared across receiver instances and can be read through
     * getOutgoingNumber; each outgoing call overwrites it, even when the extra is null or empty.
     */
    private static String outgoingNumber = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        handleOutgoingCall(context, intent);
    }

    private void handleOutgoingCall(Context context, Intent intent) {
        // The intent's action must be non-null here; other actions are ignored.
        if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
            outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            if (DEBUG)
                EngineLog.debug("PhoneCallStateReceiver", "PhoneCallStateReceiver mPhoneNumber: " + outgoingNumber);

            PhoneCallStateListener phoneStateListener = CallAntiSpamManager.getInstance(context).getPhoneStateListener();
            // An empty or null number, or a missing listener, ends the handling after the field
            // has already been updated.
            if (phoneStateListener == null || TextUtils.isEmpty(outgoingNumber))
                return;

            SpamEventListener eventListener = phoneStateListener.getCallListener();
            if (eventListener != null) {
                // The rule wraps only the number; the other three arguments are fixed at null,
                // false and -1.
                SmsFilterRule rule = new SmsFilterRule(outgoingNumber, null, false, -1);
                eventListener.onBlocked(rule);
            }
        }
    }

    public static String getOutgoingNumber(){
        return outgoingNumber;
    }
}
