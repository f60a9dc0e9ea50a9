/*
 * Finishes the activity when the close broadcast arrives; the activity registers it for
 * CLOSE_ACTION in onCreate and unregisters it in onDestroy.
 */
package com.renralia.elauncher.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {

    final FlashLightAcitivity activity;

    CloseReceiver(FlashLightAcitivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }

}
