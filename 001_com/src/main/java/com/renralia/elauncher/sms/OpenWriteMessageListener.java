package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Forward: opens the compose screen with the message body filled in.
 */
class OpenWriteMessageListener implements View.OnClickListener {

    final Activity activity;
    final String body;

    OpenWriteMessageListener(final Activity activity, final String body) {
        this.activity = activity;
        this.body = body;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(activity, SMSWriteActivity2.class);
        intent.putExtra("message", body);
        activity.startActivity(intent);
    }
}
