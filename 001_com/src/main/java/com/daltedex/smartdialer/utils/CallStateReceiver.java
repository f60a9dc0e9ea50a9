package com.daltedex.smartdialer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

/**
 * On a ringing or an outgoing call, looks the number up ahead so that its caller ID is in the
 * cache when the call screen asks.
 */
public class CallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (number == null && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        final DalteDexPhoneService service = DalteDexPhoneService.getInstance();
        if (TextUtils.isEmpty(number) || service == null) return;
        final String[] numbers = {number};
        new Thread() {
            @Override
            public void run() {
                service.queryCallerIdDetail(numbers, DalteDexPhoneService.CALLERID_QUERY_STRATEGY_DEFAULT);
            }
        }.start();
    }
}
