/*
 * Drives blinking on the thread that creates the activity: each MSG_TOGGLE flips the activity's
 * torch and posts itself again after blinkInterval ms while that interval is nonzero, and
 * MSG_FINISH finishes the activity.
 */
package com.renralia.elauncher.flashlight;

import android.os.Handler;
import android.os.Message;

class BlinkHandler extends Handler {
    
    final FlashLightAcitivity activity;

    BlinkHandler(FlashLightAcitivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case FlashLightAcitivity.MSG_TOGGLE:
            activity.setTorch(!activity.torchOn);
            if (activity.blinkInterval != 0) {
                activity.blinkHandler.sendEmptyMessageDelayed(FlashLightAcitivity.MSG_TOGGLE, activity.blinkInterval);
            }
            break;
        case FlashLightAcitivity.MSG_FINISH:
            activity.finish();
            break;
        }
    }
}
