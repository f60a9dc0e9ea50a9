package com.android.hcore.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APStatReceiver extends BroadcastReceiver {
    /**
     * Hands an activation intent for this receiver to the stat service
     * when the check passes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is ignored. Each broadcast reports a fresh intent carrying these
        // fixed package and activity extras.
        Intent appIntent = new Intent("android.intent.action.app.activation.L.SH");
        appIntent.putExtra("package", "com.android.hcore.stat");
        appIntent.putExtra("activity", "APStatReceiver");
        if (HllConfig.isActiveProcess(context)) {
            AppStatService.getInstance(context.getApplicationContext()).handleIntent(appIntent);
        }
    }
}
