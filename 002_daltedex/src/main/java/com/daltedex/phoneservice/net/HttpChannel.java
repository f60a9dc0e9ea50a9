package com.daltedex.phoneservice.net;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.daltedex.phoneservice.PhoneService;

/**
 * The core's requests to its own web pages carry the network operator of the phone.
 */
public class HttpChannel {

    /** Appends the operator ("_mcc_mnc") to the url's query. */
    public static String appendCellInfo(String url) {
        Context context = PhoneService.getContext();
        String operator = "";
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperator() != null) operator = tm.getNetworkOperator();
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("_mcc_mnc", operator).build().toString();
    }
}
