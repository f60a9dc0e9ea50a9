/*
 * Reacts to phone-state, boot, shutdown and reboot broadcasts. On ringing in user mode, it starts
 * a CallerIdThread whose result reaches the CallStateHandler made for this broadcast. Unless the
 * ringer is silent or on vibrate, it also builds an announcement from the contact name or number
 * and speaks it when name reading is enabled and not muted. Off-hook and idle clear inCall, stop
 * speech, and hide the floating window when interception is off. Shutdown and reboot save the
 * current hour and minute.
 */
package com.renralia.elauncher.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.UserModeManager;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.haolauncher.R;

import java.util.Calendar;

public class PhoneStateReceiver extends BroadcastReceiver {

    public static String TAG = PhoneStateReceiver.class.getSimpleName();
    public static boolean DEBUG = true;

    private static boolean inCall = false;

    /**
     * Message codes posted by CallerIdThread and dispatched by CallStateHandler.
     */
    public static final int MSG_NO_NUMBER = 2;
    public static final int MSG_LOOKUP_DONE = 3;
    /**
     * Replaced on every broadcast, and read by CallerIdThread to post its result.
     */
    Handler handler;

    /**
     * State shared with the lookup: the thread reads incomingNumber and writes numberParts and
     * queryMode, and the handler reads numberParts.
     */
    String incomingNumber = null;
    int queryMode = 0;
    String[] numberParts;
    /**
     * The context of the latest broadcast; CallStateHandler opens the flagged-number preferences
     * through it.
     */
    public static Context lastContext = null;

    /**
     * Parallel to fraudLabelIds: the classification at index i is shown with the label at index i,
     * so both arrays must keep the same length and order.
     */
    public static String[] fraudCategories = {"fraud", "crank", "promote sales", "house agent"};
    public static int[] fraudLabelIds = {R.string.fraud, R.string.crank, R.string.promote_sales, R.string.house_agent};

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * isAvailable(), not whether the network is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        // Return network connectivity state (connected/non-connected)
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) {
            Log.d(TAG, "PhoneStateReceiver onReceive ...");
        }
        // Created on the thread running onReceive, so the handler's messages are processed on that
        // thread's looper.
        handler = new CallStateHandler(this, context);

        lastContext = context;
        // Loaded for every broadcast, but formatted and spoken only in the ringing case.
        String incomingCallText = context.getString(R.string.incomming_call_voice);
        String action = intent.getAction();
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // Started on every phone-state change, not only ringing, whenever the setting is on.
            if (SettingsPrefs.ENABLE_TRANSPARENT_STATUS) {
                Intent service = new Intent(context, MissCallService.class);
                service.putExtra("showpop", true);
                context.startService(service);
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (DEBUG) {
                Log.d(TAG, "TelephonyManager tm.getCallState  == " + tm.getCallState());
            }
            // The call state is read from TelephonyManager, not from the intent's state extra.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if (DEBUG) {
                        Log.d(TAG, "RINGING :" + incomingNumber);
                    }
                    // Outside user mode, the method returns after recording the number, before any
                    // lookup or announcement.
                    if (!UserModeManager.isUserMode()) {
                        Log.d(TAG, "not elauncher mode return ");
                        return;
                    }

                    // Network state is sampled here, before the thread starts, and decides the
                    // thread's query mode.
                    boolean isNetConn = isNetworkAvailable(context);
                    CallerIdThread thread = new CallerIdThread(this, isNetConn, context);
                    thread.start();

                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int ringMode = audioManager.getRingerMode();
                    if (DEBUG) {
                        Log.d(TAG, "ringMode :" + ringMode);
                    }
                    // Only the normal ringer mode passes once silent and vibrate are excluded.
                    if (ringMode != AudioManager.RINGER_MODE_SILENT && ringMode != AudioManager.RINGER_MODE_VIBRATE) {
                        String name = ContactsProvider.getInstance(context).getContactName(incomingNumber);
                        Log.d(TAG, "name :" + name);
                        // The template takes one value, chosen in this order: contact name, then
                        // the unknown-number label for a missing number or "-1"/"-3", the private label for "-2", then
                        // the raw number. With a template "%s calling" and no contact, "123" gives
                        // "123 calling".
                        if (name != null)
                            incomingCallText = String.format(incomingCallText, name);
                        else if (incomingNumber == null || "-1".equals(incomingNumber) || "-3".equals(incomingNumber)) {
                            incomingCallText = String.format(incomingCallText, context.getString(R.string.unknown_number));
                        } else if ("-2".equals(incomingNumber)) {
                            incomingCallText = String.format(incomingCallText, context.getString(R.string.private_number));
                        } else {
                            incomingCallText = String.format(incomingCallText, incomingNumber);
                        }
                        // lastContext equals context at this point, since it was set at the start
                        // of onReceive.
                        if (SettingsPrefs.isReadNameEnabled(lastContext) && !ELauncher.muteIncomingCallVoice) {
                            TtsManager.getInstance(lastContext).speak(incomingCallText, true);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    // The window is only shown when interception is off, so only then is it hidden
                    // on answer.
                    if (!PrefsUtils.getBooleanWithDefault(context, "onOffClick_phone_intercept")) {
                        FloatWindow.hide(context);
                    }

                    inCall = false;
                    if (DEBUG) {
                        Log.d(TAG, "incoming ACCEPT :" + incomingNumber);
                    }

                    TtsManager.getInstance(context).stop();

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    if (DEBUG) {
                        Log.d(TAG, "incoming IDLE");
                    }
                    if (!PrefsUtils.getBooleanWithDefault(context, "onOffClick_phone_intercept")) {
                        FloatWindow.hide(context);
                    }

                    // Only the idle branch guards the stop call, so a failure there is printed
                    // instead of propagating.
                    try {
                        TtsManager.getInstance(context).stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            Log.d("jia", "ACTION_BOOT_COMPLETED..........");
        } else if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
            // Stores the time of day only; for example, a shutdown at 22:05 stores 22 under
            // "shut_hour" and 5 under "shut_minute", and a later save overwrites both.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            PrefsUtils.setInt(context, "shut_hour", hour);
            PrefsUtils.setInt(context, "shut_minute", minute);
            Log.d("jia", "ACTION_SHUTDOWN..........");
        } else if (action.equals("android.intent.action.REBOOT")) {
            // Reboot saves the same two keys, so the last of either event wins.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            PrefsUtils.setInt(context, "shut_hour", hour);
            PrefsUtils.setInt(context, "shut_minute", minute);
            Log.d("jia", "ACTION_REBOOT..........");
        }
    }
}
