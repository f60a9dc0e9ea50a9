/*
 * Broadcast receiver bound to one DialActivity. It tests each incoming intent's action against
 * "ACTION_CLEAR_NUMBER".
 */
package com.renralia.elauncher.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClearNumberReceiver extends BroadcastReceiver {

    final DialActivity dialActivity;

    ClearNumberReceiver(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("ACTION_CLEAR_NUMBER")) {
        }
    }
}
