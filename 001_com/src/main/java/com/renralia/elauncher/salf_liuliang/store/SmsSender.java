package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;
import android.telephony.gsm.SmsManager;
import android.util.Log;

import com.renralia.elauncher.log.Logger;
import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.haolauncher.R;

import java.util.List;

/**
 * Sends carrier query codes by SMS. The codes come from resource arrays selected by the stored
 * number location.
 */
public class SmsSender {
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    /**
     * The stored operator name picks both the key set and the service number. Any other name sends
     * nothing. A key string holds several codes separated by dots, so "A.B" sends two messages.
     * Empty pieces, as in "A..B", are skipped, and each piece is trimmed before sending.
     */
    public static void sendSmsForCarrier(Context context) {
        String operator = PrefsUtils.getString(context, Constants.OPERATOR_NAME);
        if (operator.equals("中国移动")) {
            Logger.log("中国移动");
            Log.i("nbin", "移动");
            String key = getCarrierKey(context, 1);
            if (!key.equals("")) {
                Log.i("nbin", "key1:" + key);
                String[] codes = key.split("\\.");
                Log.i("nbin", "key:" + codes.length);
                for (int i = 0; i < codes.length; i++) {
                    Log.i("nbin", "移动key[" + i + "]:" + codes[i]);
                    if (!codes[i].equals("")) {
                        Log.i("nbin", "移动下key[" + i + "]:" + codes[i]);
                        sendSms(codes[i].trim(), "10086", context);
                    }
                }
            }
        } else if (operator.equals("中国联通")) {
            Logger.log("中国联通");
            String key = getCarrierKey(context, 2);
            if (!key.equals("")) {
                String[] codes = key.split("\\.");
                for (int i = 0; i < codes.length; i++) {
                    if (!codes[i].equals("")) {
                        sendSms(codes[i].trim(), "10010", context);
                    }
                }
            }
        } else if (operator.equals("中国电信")) {
            Logger.log("中国电信");
            String key = getCarrierKey(context, 3);
            if (!key.equals("")) {
                String[] codes = key.split("\\.");
                for (int i = 0; i < codes.length; i++) {
                    if (!codes[i].equals("")) {
                        sendSms(codes[i].trim(), "10001", context);
                    }
                }
            }
        }
    }

    /**
     * No sent or delivery intents are passed, so the result of a send is never seen here. Each
     * part of a long message counts once in "sendsms_number".
     */
    public static void sendSms(String code, String phoneNumber, Context context) {
        SmsManager sm = SmsManager.getDefault();
        List<String> parts = sm.divideMessage(code);
        if (parts.size() <= 0) {
            return;
        }
        for (String part : parts) {
            // The counter is stored before the send call, so a part counts even if sending it
            // throws.
            int n = PrefsUtils.getInt(context, Constants.SMS_SEND_NUMBER) + 1;
			PrefsUtils.setInt(context, Constants.SMS_SEND_NUMBER, n);
            sm.sendTextMessage(phoneNumber, null,
                    part,
                    null,
                    null);
        }
    }

    /**
     * Returns "" when no province name is contained in the location, or when carrierType is not 1
     * to 3. The three key arrays are read at the province's index, so they must keep the same
     * order and length as R.array.province. When several provinces match, the last one wins.
     */
    public static String getCarrierKey(Context context, int carrierType) {
        String key = "";
        String location = PrefsUtils.getString(context, Constants.NUMBER_LOCATION);
        if (location != null) {
            String[] provinces = context.getResources().getStringArray(
                    R.array.province);

            for (int i = 0; i < provinces.length; i++) {
                String province = provinces[i].toString().trim();
                if (location.contains(province)) {
                    String[] keys;

                    // Carrier code arrays: yiDong (mobile), lianTong (unicom), dianXing (telecom)
                    if (carrierType == 1) {
                        keys = context.getResources().getStringArray(
                                R.array.yiDong_key);
                        key = keys[i].toString().trim();
                    } else if (carrierType == 2) {
                        keys = context.getResources().getStringArray(
                                R.array.lianTong_key);
                        key = keys[i].toString().trim();
                    } else if (carrierType == 3) {
                        keys = context.getResources().getStringArray(
                                R.array.dianXing_key);
                        key = keys[i].toString().trim();
                    }

                }
            }
        }
        return key;
    }
}
