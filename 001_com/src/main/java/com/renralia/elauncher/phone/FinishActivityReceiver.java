/*
 * Closes the held PhoneListActivity when it receives a broadcast whose action is
 * "finish_activity"; any other action is ignored.
 */
package com.renralia.elauncher.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final PhoneListActivity activity;
    FinishActivityReceiver(PhoneListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("finish_activity")) {
            activity.finish();
        }
    }

}
