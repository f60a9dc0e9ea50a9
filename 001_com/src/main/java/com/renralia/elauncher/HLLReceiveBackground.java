package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.phone.PhoneStateReceiver;
import com.renralia.elauncher.utils.SettingsPrefs;

/**
 * The incoming-call receiver behind the incoming-call page. While a call rings it looks the number
 * up (contacts, then the caller-ID service, on a worker thread) and opens CallReceiveDisplayActivity
 * with the result; it closes the page again when the call is answered or ends, and opens
 * CallConnectedDisplay when the ringing call is answered. Only with the incoming-call page setting on.
 */
public class HLLReceiveBackground extends BroadcastReceiver {
    private static final String TAG = "HLLReceiveBackground";

    /** The ringing number and its region, read by CallNotifyHandler and CallerIdLookupTask. */
    public static String incomingNumber = null;
    public static String lastNumberLocation = null;
    /** A call rings and is not yet answered or ended (the receiver is made anew for each change). */
    static boolean ringing = false;

    /** Caller-ID classifications and their labels, matched by index (the phone receiver's lists). */
    static final String[] SPAM_KEYWORDS = PhoneStateReceiver.fraudCategories;
    static final int[] SPAM_KEYWORD_RES_IDS = PhoneStateReceiver.fraudLabelIds;

    /** The message of a call that ended or was answered: it carries no caller information. */
    private static final int MSG_CALL_OVER = 5;

    Context context;
    int callCount;
    String[] blockedTypes;
    Contact contactsHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
                || !SettingsPrefs.isIncomingCallPageEnabled(context)) {
            return;
        }
        this.context = context;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int callState = TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
                : TelephonyManager.CALL_STATE_IDLE;
        new CallStateListener(this).onCallStateChanged(callState, number);
    }

    class CallStateListener extends PhoneStateListener {
        final HLLReceiveBackground receiver;

        CallStateListener(HLLReceiveBackground receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onCallStateChanged(int state, String number) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ringing = true;
                incomingNumber = number == null || number.length() == 0 ? "-1" : number;
                try {
                    lastNumberLocation = SdkServiceHolder.getSdkService(context).getPhoneAttribute(incomingNumber);
                } catch (Exception e) {
                    Log.w(TAG, "no region for " + incomingNumber, e);
                    lastNumberLocation = null;
                }
                CallNotifyHandler handler = new CallNotifyHandler(this, new Intent(), 1, incomingNumber);
                new Thread(new CallerIdLookupTask(this, true, handler)).start();
            } else {
                new CallNotifyHandler(this, new Intent(), 0, "").sendEmptyMessage(MSG_CALL_OVER);
                if (ringing && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    new CallNotifyHandler(this, new Intent(), 2, incomingNumber).sendEmptyMessage(MSG_CALL_OVER);
                }
                ringing = false;
            }
        }
    }
}
