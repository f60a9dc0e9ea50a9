/*
 * Removes the last-dialed missed call from the shared list when an "ACTION_CLEAR_NUMBER" broadcast
 * arrives.
 */
package com.renralia.elauncher.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RemoveMissCallReceiver extends BroadcastReceiver {

    final MissCallActivity missCallActivity;

    RemoveMissCallReceiver(MissCallActivity missCallActivity) {
        this.missCallActivity = missCallActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("ACTION_CLEAR_NUMBER")) {
            // -1 is treated as no selection. Otherwise the index comes from
            // MissCallItemClickListener, and the row is removed by position.
            if(missCallActivity.selectedIndex != -1) {
                MissCallActivity.missedCalls.remove(missCallActivity.selectedIndex);
            }
        }
    }
}
