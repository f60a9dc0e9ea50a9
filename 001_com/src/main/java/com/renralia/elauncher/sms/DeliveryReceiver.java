package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class DeliveryReceiver extends BroadcastReceiver {

    final SmsManager2 manager;

    DeliveryReceiver(SmsManager2 manager) {

        super();

        this.manager = manager;

    }


    /**
     * Shows the success toast only when the delivery report says delivered. The platform sends the
     * report with RESULT_OK; its status is GSM's TP-Status (below 0x20 delivered) or CDMA's error
     * class and message status (0x00020000 delivered).
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        byte[] pdu = intent.getByteArrayExtra("pdu");
        SmsMessage report = pdu == null ? null : SmsMessage.createFromPdu(pdu);
        int status = report == null ? 0 : report.getStatus();
        if (getResultCode() == Activity.RESULT_OK && (status < 0x20 || status == 0x00020000)) {
            ToastUtil.makeText(manager.context, R.string.sms_send_sucess, Toast.LENGTH_SHORT).show();
        }


    }

}
