package com.renralia.elauncher.salf_liuliang.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renralia.elauncher.salf_liuliang.DialogActivity;

/**
 * Handler within MyService to manage the traffic-limit dialog display.
 */
class DialogHandler extends Handler {
    /**
     * Message 2 starts DialogActivity, and other codes are ignored. NEW_TASK is needed because the
     * start comes from the application context, not an activity.
     */
    final MyService service;

    DialogHandler(MyService baseService) {
        service = baseService;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2) {
            Intent intent = new Intent(service.getApplicationContext(), DialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.getApplicationContext().startActivity(intent);
        }
    }
}
