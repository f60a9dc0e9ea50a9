/*
 * Hands every received broadcast, without checking its action, to
 * SmsAntiSpamManager.handleSmsBroadcast together with this receiver and the fixed argument 1.
 */
package com.daldato.optimizer.engine.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.SmsAntiSpamManager;

/**
 * 短信监听广播器。
 */
public final class SmsReceiver extends BroadcastReceiver {
    /**
     * Copied from EngineConfig.DEBUG when the class loads.
     */
    private static boolean DEBUG = EngineConfig.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG)
            EngineLog.info("SmsReceiver", "onReceive");
        SmsAntiSpamManager.getInstance(context).handleSmsBroadcast(this, intent, 1);
    }

}
