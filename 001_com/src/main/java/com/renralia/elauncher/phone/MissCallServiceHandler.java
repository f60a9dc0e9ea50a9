/*
 * Opens the missed-call screen for MissCallService. Message 1 starts MissCallActivity, with the
 * service's last number and call state as extras, but only while showPopup is set. Other messages
 * are ignored.
 */
package com.renralia.elauncher.phone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MissCallServiceHandler extends Handler {

    final MissCallService service;

    MissCallServiceHandler(MissCallService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 显示未接来电
                if (service.showPopup) {
                    // Cleared before the launch, so later messages open nothing until the service
                    // sets showPopup again.
                    service.showPopup = false;
					Intent intent = new Intent(service.appContext, MissCallActivity.class);
                    intent.putExtra("number", service.lastNumber);
                    intent.putExtra("count", service.callState);
                    // A service has no activity task, so this launch needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
