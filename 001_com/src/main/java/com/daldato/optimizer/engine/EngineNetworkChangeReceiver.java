/*
 * Forwards every broadcast it receives, network changes included, to the shared EventDispatcher,
 * logging it first in debug builds.
 */
package com.daldato.optimizer.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.EventDispatcher;

public class EngineNetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Copied once at class load, so later setDebugMode calls do not change it.
     */
    private static final boolean DEBUG = EngineConfig.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) {
            EngineLog.debug("NetworkChangeReceiver", "intent received: " + intent);
        }
        EventDispatcher.getInstance(context).dispatch(context, intent);
    }
}
