/*
 * Handler holding a NumberLocationActivity; handleMessage only calls the base Handler, so messages
 * get no handling of their own.
 */
package com.renralia.elauncher.salf_liuliang;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
    final NumberLocationActivity activity;

    LocationHandler(NumberLocationActivity numberLocationActivity) {
        super();
        activity = numberLocationActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
