package com.renralia.elauncher;

import android.content.Context;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;

/**
 * The answer button of the incoming-call page: answers the ringing call and closes the page.
 */
class ReceiveCallListener implements View.OnClickListener {

    final CallReceiveDisplayActivity activity;

    ReceiveCallListener(CallReceiveDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            ((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
        } catch (SecurityException e) {
            Log.w("CallReceiveDisplay", "cannot answer the call", e);
        }
        activity.finish();
    }
}
