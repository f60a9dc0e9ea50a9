/*
 * Takes part in an ordered broadcast that decides whether an incoming SMS, carried as a
 * SpamSmsInfo extra, should be intercepted. If the broadcast has no result data yet, this receiver
 * asks SmsAntiSpamManager.checkSpamInfo and publishes the answer as a boolean in the result
 * extras. If result data is already present, it reads that boolean back and, when it is false,
 * passes the message to recordBlockedSms. Intents with any other action are ignored.
 */
package com.daldato.optimizer.engine.antispam;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import garvorio.AntispamConstants;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.SmsAntiSpamManager;

/**
 * 用于自动拦截短信的广播接受者类。
 */
public class InterceptSmsReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = EngineConfig.debugLog;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) {
            Log.d("InterceptSmsReceiver", "InterceptSmsReceiver onReceive ======== ");
        }

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Read before the action check; the value may be null and is passed on as it is.
        SpamSmsInfo sms = intent.getParcelableExtra(AntispamConstants.extraInterceptSpamSmsInfo);

        if ("com.daldato.optimizer.engine.action.ANTISPAM_PROCESS_SMS".equals(intent.getAction())) {
            if (DEBUG) {
                EngineLog.info("InterceptSmsReceiver", "InterceptSmsReceiver onReceive action: action_dispatch_sms smsInfo: " + sms);
            }
            // A null result marks this receiver as the first to decide; setResult fills the result
            // code, data and extras, so later receivers take the else branch.
            if (getResultData() == null) {
                boolean needIntercept = SmsAntiSpamManager.getInstance(context).checkSpamInfo(sms);
                Bundle bundle = new Bundle();
                bundle.putBoolean(AntispamConstants.extraInterceptResult, needIntercept);
                setResult(Activity.RESULT_OK, AntispamConstants.extraInterceptResultData, bundle);
            } else {
                // Passing false means no extras bundle is created when none exists, so a null
                // bundle skips the whole step.
                Bundle bundle = getResultExtras(false);
                if (bundle != null) {
                    boolean isBlocked = bundle.getBoolean(AntispamConstants.extraInterceptResult, false);

                    if (!isBlocked) {
                        SmsAntiSpamManager.getInstance(context).recordBlockedSms(sms);
                    }

                    if (DEBUG) {
                        Log.i("InterceptSmsReceiver", "InterceptSmsReceiver onReceive Bundle: " + isBlocked);
                    }
                }
            }
        }
    }

}
