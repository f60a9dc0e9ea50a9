package com.renralia.elauncher.sms;

import android.app.Activity;
import android.view.View;

/**
 * Deletes the shown message by its id and closes the screen.
 */
class MessageDeleteClickListener implements View.OnClickListener {

    final Activity activity;
    final long messageId;

    MessageDeleteClickListener(final Activity activity, final long messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void onClick(final View v) {
        SmsManager2 manager = SmsManager2.getInstance(activity);
        manager.deleteMessage(manager.queryMessage(messageId));
        activity.finish();
    }
}
