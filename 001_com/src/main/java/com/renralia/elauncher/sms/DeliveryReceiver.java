package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class DeliveryReceiver extends BroadcastReceiver {

    final SmsManager2 manager;

    DeliveryReceiver(SmsManager2 smsmanager) {

        super();

        manager = smsmanager;

    }


    /**
     * Shows the success toast for every delivery broadcast, without reading the result code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ToastUtil.makeText(manager.context, R.string.sms_send_sucess, Toast.LENGTH_SHORT).show();


    }

}
