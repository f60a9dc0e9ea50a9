package com.daltedex.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the usage alarm ("com.daltedex.usage.alarm_operation") uploads the kept usage records.
 */
public class UsageAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread() {
            @Override
            public void run() {
                UsageRecorder.send();
            }
        }.start();
    }
}
