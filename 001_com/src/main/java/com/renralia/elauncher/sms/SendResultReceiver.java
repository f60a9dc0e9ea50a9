/*
 * Handles the send-result broadcast that SmsManager2 registers it for, and settles the oldest
 * pending sent row. RESULT_OK notifies success and drops that row from the queue. Any other code
 * marks the row failed and notifies failure, which also shows a toast.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SendResultReceiver extends BroadcastReceiver {

    final SmsManager2 manager;

    SendResultReceiver(SmsManager2 manager) {

        super();

        this.manager = manager;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("sms", getResultCode() + " sendAction:" + intent);

        switch (getResultCode()) {

            // Every other result code, listed or not, marks the oldest
            // pending row failed and notifies listeners.
            case Activity.RESULT_OK:

                manager.notifySendSuccess(null);

                Log.d("sms", "sendAction success");

                // The intent is passed along, but the manager always takes the head of its queue.
                manager.removePendingUri(intent);

                break;

            // Activity.RESULT_OK is -1, so these labels don't overlap it; they fall through to
            // default.
            case 0:

            case 1:

            case 2:

            case 3:
            case 4:

            default:

                manager.moveToFailed(intent);

                manager.notifySendFailed(null);

                break;

        }

    }

}
