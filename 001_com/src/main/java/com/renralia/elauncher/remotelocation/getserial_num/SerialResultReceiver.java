package com.renralia.elauncher.remotelocation.getserial_num;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * Shows the serial the server gave on the action button and runs the 60 s countdown in which it
 * is valid. An empty serial means the request failed: the button comes back.
 */
class SerialResultReceiver extends BroadcastReceiver {
    final RemoteLocationActivity activity;

    SerialResultReceiver(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String serial = intent.getStringExtra("serial");
        activity.progressLayout.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.VISIBLE);
        if (serial == null || serial.length() == 0) {
            RemoteLocationActivity.isRequesting = false;
            ToastUtil.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.actionButton.setText(serial);
        activity.actionButton.setClickable(false);
        if (activity.countDownTimer == null) {
            activity.countDownTimer = activity.new SerialCountDownTimer(60000, 1000);
        }
        activity.countDownTimer.start();
    }
}
