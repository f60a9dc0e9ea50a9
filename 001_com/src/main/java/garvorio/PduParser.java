package garvorio;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import java.io.Serializable;

/** SMS PDUs of an SMS_RECEIVED broadcast, the phone type, and the missed-call notice. */
public class PduParser {
    public static SmsMessage[] parse(Serializable pdus, String format) {
        if (!(pdus instanceof Object[])) {
            return null;
        }
        Object[] raw = (Object[]) pdus;
        SmsMessage[] messages = new SmsMessage[raw.length];
        for (int i = 0; i < raw.length; i++) {
            byte[] pdu = (byte[]) raw[i];
            messages[i] = format != null ? SmsMessage.createFromPdu(pdu, format) : SmsMessage.createFromPdu(pdu);
        }
        return messages;
    }

    public static int getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }

    /** Clears the phone's missed-call notice after a blocked call, where the platform lets this app. */
    public static void clearNotification(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                tm.cancelMissedCallsNotification();
            }
        } catch (SecurityException e) {
            EngineLog.warn("PduParser", "not allowed to clear the missed-call notice");
        }
    }
}
