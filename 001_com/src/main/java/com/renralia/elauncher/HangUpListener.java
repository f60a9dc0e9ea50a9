package com.renralia.elauncher;

import android.content.Context;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;

/**
 * The hang-up button of the incoming-call page: ends the ringing call and closes the page.
 */
class HangUpListener implements View.OnClickListener {

    final CallReceiveDisplayActivity activity;

    HangUpListener(CallReceiveDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            ((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (SecurityException e) {
            Log.w("CallReceiveDisplay", "cannot end the call", e);
        }
        activity.finish();
    }
}
