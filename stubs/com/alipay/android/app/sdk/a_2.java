/*
 * Stand-in for the Alipay payment SDK's pay call: payment is not rebuilt, so every order comes
 * back unpaid (status 6001, cancelled by the user).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {
    public a_2(Activity activity, Handler handler) {
    }

    /** Pays the order; the answer in the SDK's result format. */
    public String a(String orderInfo) {
        return "resultStatus={6001};memo={};result={}";
    }
}
