/*
 * Places calls and sends SMS messages, choosing between the platform default path and a per-slot
 * path picked by the static PhoneStateHelper chip flags and ConfigLoader.DEFAULT_MODE. The public
 * dial, sendSms and sendSmsToList either act at once through dialDefault, sendSmsDefault or
 * sendSmsDefaultToList, or open a CardSelectPopup. That popup's button listener later calls
 * dialOnSlot, sendSmsOnSlot or sendSmsToListOnSlot with SIM_ONE or SIM_TWO. The slot senders reach
 * vendor classes through reflection and, in several of their catch blocks, fall back to the
 * default senders. Each SMS path that completes calls logSentSms, which records the message and
 * may finish the activity.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.sms.SmsManager2;
import com.renralia.elauncher.sms.SmsMessage2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Call and SMS helpers that choose a SIM slot according to the PhoneStateHelper device flags. When both
 * SIMs are ready in dual mode (DEFAULT_MODE 2) and no default SIM is stored, they show a
 * CardSelectPopup so the user can choose. Otherwise they use the platform default.
 */
public class TelephonyUtils
{
    /**
     * Settings.System key for the stored voice SIM. dial reads it through a literal with the same
     * text, so renaming one without the other changes which setting is read.
     */
    public static final String VOICE_SIM_SETTING = "voice_call_sim_setting";
    /**
     * Settings.System key for the stored SMS SIM, read through an identical literal by sendSms and
     * sendSmsToList on the IS_MTK path.
     */
    public static final String SMS_SIM_SETTING = "sms_sim_setting";
    /**
     * Equals the -1L default that readLongSetting returns for a missing key. An unset voice or SMS
     * SIM therefore compares equal to it, and the IS_MTK path on API 19 or lower opens the
     * CardSelectPopup.
     */
    public static final long NO_VALUE = -1L;
    /**
     * Equals the -1 default of readIntSetting, so a missing multi_sim_mms value on the IS_SPRD
     * path opens the CardSelectPopup.
     */
    public static final int NO_SLOT = -1;
    public static final long UNSET = -5L;
    /**
     * Intent extra names for the slot index. dialOnSlot uses the same texts as literals:
     * subscription on IS_QCOM and the slot extra on IS_MTK.
     */
    public static final String SUBSCRIPTION_EXTRA = "subscription";
    public static final String SLOT_EXTRA = "com.android.phone.extra.slot";
    /**
     * Zero-based slot indices handed unchanged to the vendor send, dial and SIM-state calls. These
     * fields are not final, so an assignment anywhere would change the slot that every later call
     * targets.
     */
    public static int SIM_ONE = 0;
    public static int SIM_TWO = 1;
    /**
     * Broadcast actions for the sent and delivered PendingIntents. The senders build their intents
     * from identical literal strings.
     */
    private static final String DELIVERED_ACTION = "smsmanager_delivered_action";
    private static final String SEND_ACTION = "smsmanager_send_action";
    /**
     * Settings.System key whose integer value, read through readIntSetting, decides on the IS_SPRD
     * path whether the user must pick a SIM.
     */
    private static final String MULTI_SIM_MMS_SETTING = "multi_sim_mms";

    /**
     * Places a call to dialnum. It opens the CardSelectPopup in mode 1 only on IS_MTK in dual
     * mode, with both SIMs ready, API 19 or lower and no stored voice SIM. Every other case goes
     * through dialDefault.
     */
    public static void dial(Activity activity, String dialnum,
            boolean finishAfterDial)
    {
        // Readiness is checked before the branches. Outside DEFAULT_MODE 2 it only tests the
        // single SIM, but each branch that uses it also requires DEFAULT_MODE 2.
        boolean hasReady = hasAllSimsReady(activity);
        // Turns the letters P and T into the dial-string pause and wait characters before any path
        // uses the number, so 12P34T5 becomes 12,34;5.
        String number = dialnum.replace('P', ',').replace('T', ';');
        if (PhoneStateHelper.IS_MTK && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            // Returns -1 when the key is absent, which equals NO_VALUE.
            long defaultSim = readLongSetting(activity, "voice_call_sim_setting");
            // From API 20 up, the stored value is not consulted and the call goes through
            // dialDefault.
            if (android.os.Build.VERSION.SDK_INT > 19)
                dialDefault(activity, number, finishAfterDial);
            else if (defaultSim == NO_VALUE)
                (new CardSelectPopup(activity, number, 1, finishAfterDial))
                        .show();
            else
                dialDefault(activity, number, finishAfterDial);
        } else if (PhoneStateHelper.IS_QCOM && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            // On IS_QCOM, calls do not open the popup even with both SIMs ready; the call goes out
            // with no slot extra.
            dialDefault(activity, number, finishAfterDial);
        } else
        {
            dialDefault(activity, number, finishAfterDial);
        }
    }

    /**
     * Places a call on a given zero-based slot, which travels as an intent extra whose name
     * depends on the chip flag. When neither IS_MTK nor IS_QCOM is set, no call intent is started
     * and only the clear broadcast below is sent.
     */
    public static void dialOnSlot(Activity activity, String dialnum, int slot,
            boolean finishAfterDial)
    {
        if (PhoneStateHelper.IS_MTK)
        {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse((new StringBuilder("tel:")).append(dialnum)
                            .toString()));
            intent.putExtra("com.android.phone.extra.slot", slot);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (finishAfterDial)
                activity.finish();
        } else if (PhoneStateHelper.IS_QCOM)
        {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse((new StringBuilder("tel:")).append(dialnum)
                            .toString()));
            intent.putExtra("subscription", slot);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (finishAfterDial)
                activity.finish();
        }
        // Sent on every path, including when no call was started. finish() above only schedules
        // closing, so the activity can still broadcast here.
        Intent intent = new Intent();
        intent.setAction("ACTION_CLEAR_NUMBER");
        activity.sendBroadcast(intent);
    }

    /**
     * Calls dialnum with no slot extra and optionally finishes the activity. It then broadcasts
     * ACTION_CLEAR_NUMBER, just as dialOnSlot does.
     */
    private static void dialDefault(Activity activity, String dialnum,
            boolean finishAfterDial)
    {

        // ACTION_CALL starts the call directly rather than showing a dialer, which requires the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + dialnum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if (finishAfterDial)
            activity.finish();
        
        Intent clearIntent = new Intent();
        clearIntent.setAction("ACTION_CLEAR_NUMBER");
        activity.sendBroadcast(clearIntent);

    }

    /**
     * Sends text to one number. IS_MTK mirrors dial but uses the SMS setting. IS_QCOM in dual mode
     * with both SIMs ready always opens the popup in mode 2. IS_SPRD opens it only when
     * multi_sim_mms is unset.
     */
    public static void sendSms(Activity activity, String number, String text,
            boolean finishAfterSend)
    {
        boolean hasReady = hasAllSimsReady(activity);
        if (PhoneStateHelper.IS_MTK && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            long defaultSim = readLongSetting(activity, "sms_sim_setting");
            // From API 20 up, the stored SMS SIM is ignored and sendSmsDefault sends at once.
            if (android.os.Build.VERSION.SDK_INT > 19)
                sendSmsDefault(activity, number, text, finishAfterSend);
            else if (defaultSim == NO_VALUE)
                (new CardSelectPopup(activity, number, text, 2,
                        finishAfterSend)).show();
            else
                sendSmsDefault(activity, number, text, finishAfterSend);
        } else if (PhoneStateHelper.IS_QCOM && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            (new CardSelectPopup(activity, number, text, 2, finishAfterSend))
                    .show();
        } else if (PhoneStateHelper.IS_SPRD && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            // Read as an int with default -1, so an absent setting equals NO_SLOT. Any other
            // stored value, including 0, skips the popup.
            int defaultSim = readIntSetting(activity, "multi_sim_mms");
            if (defaultSim == NO_SLOT)
                (new CardSelectPopup(activity, number, text, 2,
                        finishAfterSend)).show();
            else
                sendSmsDefault(activity, number, text, finishAfterSend);
        } else
        {
            // Covers single-SIM mode, any case where a SIM is not ready, and devices with none of
            // the chip flags set.
            sendSmsDefault(activity, number, text, finishAfterSend);
        }
    }

    /**
     * Same selection as sendSms but for a list of recipients. The popup receives the whole list,
     * while the default path sends to each number in turn.
     */
    public static void sendSmsToList(Activity activity, List<String> numbers,
            String text, boolean finishAfterSend)
    {
        boolean hasReady = hasAllSimsReady(activity);
        if (PhoneStateHelper.IS_MTK && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            long defaultSim = readLongSetting(activity, "sms_sim_setting");
            if (android.os.Build.VERSION.SDK_INT > 19)
                sendSmsDefaultToList(activity, numbers, text, finishAfterSend);
            else if (defaultSim == NO_VALUE)
                (new CardSelectPopup(activity, numbers, text, 2,
                        finishAfterSend)).show();
            else
                sendSmsDefaultToList(activity, numbers, text, finishAfterSend);
        } else if (PhoneStateHelper.IS_QCOM && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            (new CardSelectPopup(activity, numbers, text, 2, finishAfterSend))
                    .show();
        } else if (PhoneStateHelper.IS_SPRD && ConfigLoader.DEFAULT_MODE == 2
                && hasReady)
        {
            int defaultSim = readIntSetting(activity, "multi_sim_mms");
            if (defaultSim == NO_SLOT)
                (new CardSelectPopup(activity, numbers, text, 2,
                        finishAfterSend)).show();
            else
                sendSmsDefaultToList(activity, numbers, text, finishAfterSend);
        } else
        {
            sendSmsDefaultToList(activity, numbers, text, finishAfterSend);
        }
    }

    /**
     * Sends on the default SmsManager and records the message with slot 0.
     */
    private static void sendSmsDefault(Activity activity, String number,
            String text, boolean finishAfterSend)
    {
        Log.i("sms", (new StringBuilder("TelephonyUtils sendMessageDefault:"))
                .append(number).append(" message:").append(text).toString());
        SmsManager smsManager = SmsManager.getDefault();
        // getBroadcast with request code 0 and an intent of the same action returns the same
        // PendingIntent on each call. Every part and every send therefore shares one sent intent
        // and one delivered intent.
        android.app.PendingIntent sentPI = android.app.PendingIntent
                .getBroadcast(activity, 0, new Intent("smsmanager_send_action"),
                        0);
        android.app.PendingIntent deliveredPI = android.app.PendingIntent
                .getBroadcast(activity, 0, new Intent(
                        "smsmanager_delivered_action"), 0);
        // divideMessage splits the text into parts that each fit one SMS. A text needing three
        // parts yields three sendTextMessage calls but only one logSentSms.
        ArrayList list = smsManager.divideMessage(text);
        String msg;
        // The send sits in the loop's update clause, so it runs after each part has been read into
        // msg in the body.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); smsManager
                .sendTextMessage(number, null, msg, sentPI, deliveredPI))
            msg = (String) iterator.next();

        // Recorded once for the whole text, not once per part.
        logSentSms(activity, number, text, finishAfterSend, 0);
    }

    /**
     * Sends the same divided text to each number in order, using the default SmsManager.
     */
    private static void sendSmsDefaultToList(Activity activity, List<String> numbers,
            String text, boolean finishAfterSend)
    {
        Log.i("sms", (new StringBuilder("TelephonyUtils sendMessageDefault:"))
                .append(numbers.toString()).append(" message:").append(text)
                .toString());
        SmsManager smsManager = SmsManager.getDefault();
        android.app.PendingIntent sentPI = android.app.PendingIntent
                .getBroadcast(activity, 0, new Intent("smsmanager_send_action"),
                        0);
        android.app.PendingIntent deliveredPI = android.app.PendingIntent
                .getBroadcast(activity, 0, new Intent(
                        "smsmanager_delivered_action"), 0);
        // Divided once, outside the loop, because every recipient gets the same parts.
        ArrayList list = smsManager.divideMessage(text);
        // An empty list sends nothing, records nothing and never finishes the activity.
        for (Iterator iterator = numbers.iterator(); iterator.hasNext();)
        {
            String number = (String) iterator.next();
            String msg;
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); smsManager
                    .sendTextMessage(number, null, msg, sentPI, deliveredPI))
                msg = (String) iterator1.next();

            // Recorded once per recipient, with slot 0 and the full text.
            logSentSms(activity, number, text, finishAfterSend, 0);
        }

    }

    /**
     * Sends text to one number on a chosen slot through the chip's reflective API, and each branch
     * records the message with that slotId. When none of IS_MTK, IS_SPRD and IS_QCOM is set, the
     * method returns without sending.
     */
    public static void sendSmsOnSlot(Activity activity, String number,
            String text, int slotId, boolean finishAfterSend)
    {
        if (PhoneStateHelper.IS_MTK)
        {
            SmsManager smsManager = SmsManager.getDefault();
            android.app.PendingIntent sentPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_send_action"), 0);
            android.app.PendingIntent deliveredPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_delivered_action"), 0);
            // The parts are computed with the platform manager even though a vendor call sends
            // them.
            ArrayList list = smsManager.divideMessage(text);
            // From API 19, the IS_MTK path uses SmsManagerEx and returns from both its success and
            // failure branches. The GeminiSmsManager code below therefore runs only on older
            // releases.
            if (android.os.Build.VERSION.SDK_INT >= 19)
                try
                {
                    // getDefault is invoked with a null receiver, which reflection allows only for
                    // a static method. A missing class or method lands in the catch.
                    Class clazz = Class
                            .forName("com.mediatek.telephony.SmsManagerEx");
                    java.lang.reflect.Method method = null;
                    method = clazz.getDeclaredMethod("getDefault", new Class[0]);
                    Object smsManagerEx = method.invoke(null, new Object[0]);
                    Class smsManagerExClass = smsManagerEx.getClass();
                    // The seven parameter types must match the target signature exactly, using
                    // Integer.TYPE for int, or getDeclaredMethod throws NoSuchMethodException.
                    Class paramType[] = new Class[7];
                    paramType[0] = java.lang.String.class;
                    paramType[1] = java.lang.String.class;
                    paramType[2] = java.util.ArrayList.class;
                    paramType[3] = Integer.TYPE;
                    paramType[4] = java.util.ArrayList.class;
                    paramType[5] = java.util.ArrayList.class;
                    paramType[6] = Integer.TYPE;
                    java.lang.reflect.Method sendMultipart = smsManagerExClass
                            .getDeclaredMethod(
                                    "sendMultipartTextMessageWithEncodingType",
                                    paramType);
                    // Arguments in signature order: destination, null, the whole parts list in one
                    // call, 0, the one-item sent and delivered intent lists, then the slot.
                    Object objs[] = new Object[7];
                    objs[0] = number;
                    objs[1] = null;
                    objs[2] = list;
                    objs[3] = Integer.valueOf(0);
                    ArrayList sentIntents = new ArrayList();
                    sentIntents.add(sentPI);
                    objs[4] = sentIntents;
                    ArrayList deliveredIntents = new ArrayList();
                    deliveredIntents.add(deliveredPI);
                    objs[5] = deliveredIntents;
                    objs[6] = Integer.valueOf(slotId);
                    sendMultipart.invoke(smsManagerEx, objs);
                    logSentSms(activity, number, text, finishAfterSend, slotId);
                    // Returning here skips the legacy path; the catch returns as well.
                    return;
                } catch (Exception exception2)
                {
                    String exception = (new StringBuilder(
                            "mtk send sms error 19 <=:")).append(
                            exception2.toString()).toString();
                    Log.i("sms", exception);
                    // A reflection failure falls back to sendSmsDefault, which sends through the
                    // platform default and records slot 0.
                    sendSmsDefault(activity, number, text, finishAfterSend);
                    exception2.printStackTrace();
                    return;
                }
            try
            {
                // Below API 19, the static sendTextMessageGemini is called once per part, with the
                // slot as the fourth argument.
                Class clazz = Class
                        .forName("android.telephony.gemini.GeminiSmsManager");
                Class paramType[] = new Class[6];
                paramType[0] = java.lang.String.class;
                paramType[1] = java.lang.String.class;
                paramType[2] = java.lang.String.class;
                paramType[3] = Integer.TYPE;
                paramType[4] = android.app.PendingIntent.class;
                paramType[5] = android.app.PendingIntent.class;
                java.lang.reflect.Method method = clazz.getMethod(
                        "sendTextMessageGemini", paramType);
                String msg;
                Object objs[];
                // invoke gets the Class object as receiver, which reflection ignores for a static
                // method. The call in the update clause runs after objs is filled in the body.
                for (Iterator iter = list.iterator(); iter.hasNext(); method
                        .invoke(clazz, objs))
                {
                    msg = (String) iter.next();
                    objs = (new Object[6]);
                    objs[0] = number;
                    objs[1] = null;
                    objs[2] = msg;
                    objs[3] = Integer.valueOf(slotId);
                    objs[4] = sentPI;
                    objs[5] = deliveredPI;
                }

                logSentSms(activity, number, text, finishAfterSend, slotId);
            } catch (Exception exception1)
            {
                String exception = (new StringBuilder(
                        "mtk send sms error:")).append(
                        exception1.toString()).toString();
                Log.i("sms", exception);
                // On this legacy path, the default sender runs on failure regardless of API level.
                sendSmsDefault(activity, number, text, finishAfterSend);
                exception1.printStackTrace();
            }
        } else if (PhoneStateHelper.IS_SPRD)
        {
            SmsManager manager = SmsManager.getDefault();
            android.app.PendingIntent sentPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_send_action"), 0);
            android.app.PendingIntent deliveredPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_delivered_action"), 0);
            ArrayList list = manager.divideMessage(text);
            try
            {
                // A getDefault taking an int slot is looked up on SmsManager by reflection. Its
                // result is the object whose sendTextMessage is then called once per part.
                Class clazz = Class.forName("android.telephony.SmsManager");
                Class paramType[] = new Class[1];
                paramType[0] = Integer.TYPE;
                java.lang.reflect.Method getMethod = clazz.getMethod(
                        "getDefault", paramType);
                Object objs[] = new Object[1];
                objs[0] = slotId;
                // Static method, so the Class receiver passed to invoke is ignored; the int slot
                // autoboxes to Integer.
                Object slotManager = getMethod.invoke(clazz, objs);
                Class paramTypes[] = new Class[5];
                paramTypes[0] = java.lang.String.class;
                paramTypes[1] = String.class;
                paramTypes[2] = String.class;
                paramTypes[3] = PendingIntent.class;
                paramTypes[4] = PendingIntent.class;
                // The five-argument sendTextMessage is called on the object returned for the slot,
                // not on manager.
                java.lang.reflect.Method sendMethod = clazz.getMethod(
                        "sendTextMessage", paramTypes);
                for (Iterator localIterator = list.iterator(); localIterator
                        .hasNext();)
                {
                    String textMessage = (String) localIterator.next();
                    Object[] sendArgs = new Object[5];
                    sendArgs[0] = number;
                    sendArgs[1] = null;
                    sendArgs[2] = textMessage;
                    sendArgs[3] = sentPI;
                    sendArgs[4] = deliveredPI;
                    sendMethod.invoke(slotManager, sendArgs);
                }
                logSentSms(activity, number, text, finishAfterSend, slotId);
            } catch (Exception e)
            {
                e.printStackTrace();
                // A failure falls back to sendSmsDefault only from API 19. On older releases the
                // exception is printed and nothing more is sent.
                if (android.os.Build.VERSION.SDK_INT >= 19)
                    sendSmsDefault(activity, number, text, finishAfterSend);
            }
        } else if (PhoneStateHelper.IS_QCOM)
        {
            SmsManager manager = SmsManager.getDefault();
            android.app.PendingIntent sentPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_send_action"), 0);
            android.app.PendingIntent deliveredPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_delivered_action"), 0);
            ArrayList list = manager.divideMessage(text);
            Class msimClass;
            java.lang.reflect.Method sendMethod;
            Object msimManager;
            String textMessage;
            Object objs[];
            try
            {
                // First try: MSimSmsManager.getDefault() and its sendTextMessage, which takes the
                // slot as a trailing int, called once per part.
                msimClass = Class.forName("android.telephony.MSimSmsManager");
                java.lang.reflect.Method getMethod = msimClass.getMethod("getDefault", new Class[0]);
                msimManager = getMethod.invoke(msimClass, new Object[0]);
                Class paramTypes[] = new Class[6];
                paramTypes[0] = String.class;
                paramTypes[1] = String.class;
                paramTypes[2] = String.class;
                paramTypes[3] = PendingIntent.class;
                paramTypes[4] = PendingIntent.class;
                paramTypes[5] = Integer.TYPE;
                sendMethod = msimClass.getMethod("sendTextMessage",
                        paramTypes);
                // For a text of two parts, this makes two invocations, each with slotId at index
                // 5.
                for (Iterator localIterator = list.iterator(); localIterator
                        .hasNext(); sendMethod.invoke(msimManager, objs))
                {
                    textMessage = (String) localIterator.next();
                    objs = new Object[6];
                    objs[0] = number;
                    objs[1] = null;
                    objs[2] = textMessage;
                    objs[3] = sentPI;
                    objs[4] = deliveredPI;
                    objs[5] = slotId;
                }

                logSentSms(activity, number, text, finishAfterSend, slotId);
            } catch (Exception e)
            {
                // Second try: the same six-argument sendTextMessage is looked up on the platform
                // SmsManager and called on manager, starting again from the first part.
                e.printStackTrace();
                try
                {
                    Class clazz = android.telephony.SmsManager.class;
                    Class paramTypes[] = new Class[6];
                    paramTypes[0] = String.class;
                    paramTypes[1] = String.class;
                    paramTypes[2] = String.class;
                    paramTypes[3] = PendingIntent.class;
                    paramTypes[4] = PendingIntent.class;
                    paramTypes[5] = Integer.TYPE;
                    java.lang.reflect.Method dsendMethod = clazz.getMethod(
                            "sendTextMessage", paramTypes);
                    Object[] sendArgs;
                    for (Iterator iterator1 = list.iterator(); iterator1
                            .hasNext(); dsendMethod.invoke(manager, sendArgs))
                    {
                        String textMessage2 = (String) iterator1.next();
                        sendArgs = new Object[6];
                        sendArgs[0] = number;
                        sendArgs[1] = null;
                        sendArgs[2] = textMessage2;
                        sendArgs[3] = sentPI;
                        sendArgs[4] = deliveredPI;
                        sendArgs[5] = slotId;
                    }

                    logSentSms(activity, number, text, finishAfterSend, slotId);
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                    // Last resort, used only from API 19. Below that, the failure is printed and
                    // the method ends.
                    if (android.os.Build.VERSION.SDK_INT >= 19)
                        sendSmsDefault(activity, number, text, finishAfterSend);
                }
            }
        }
    }

    /**
     * Sends one text to several numbers on a chosen slot. sentCount counts recipients that were
     * fully sent and recorded, so a failed reflective path hands only the rest of the list to
     * sendSmsDefaultToList.
     */
    public static void sendSmsToListOnSlot(Activity activity, List<String> numbers,
            String text, int slotId, boolean finishAfterSend)
    {
        Log.i("sms", (new StringBuilder("TelephonyUtils sendMessage:"))
                .append(numbers.toString()).append(" message:").append(text)
                .toString());
        if (PhoneStateHelper.IS_MTK)
        {
            // This outer catch only prints. On the IS_MTK path below API 19, a failure therefore
            // stops sending with no fallback.
            try
            {
                SmsManager smsManager = SmsManager.getDefault();
                android.app.PendingIntent sentPI = android.app.PendingIntent
                        .getBroadcast(activity, 0, new Intent(
                                "smsmanager_send_action"), 0);
                android.app.PendingIntent deliveredPI = android.app.PendingIntent
                        .getBroadcast(activity, 0, new Intent(
                                "smsmanager_delivered_action"), 0);
                ArrayList list = smsManager.divideMessage(text);
                if (android.os.Build.VERSION.SDK_INT >= 19)
                {
                    // Declared before the inner try so the catch can use it as the subList start.
                    int sentCount = 0;
                    try
                    {
                        Class clazz = Class
                                .forName("com.mediatek.telephony.SmsManagerEx");
                        java.lang.reflect.Method method = null;
                        method = clazz.getDeclaredMethod("getDefault",
                                new Class[0]);
                        Object smsManagerEx = method.invoke(null, new Object[0]);
                        Class smsManagerExClass = smsManagerEx.getClass();
                        Class paramType[] = new Class[7];
                        paramType[0] = java.lang.String.class;
                        paramType[1] = java.lang.String.class;
                        paramType[2] = java.util.ArrayList.class;
                        paramType[3] = Integer.TYPE;
                        paramType[4] = java.util.ArrayList.class;
                        paramType[5] = java.util.ArrayList.class;
                        paramType[6] = Integer.TYPE;
                        java.lang.reflect.Method sendMultipart = smsManagerExClass
                                .getDeclaredMethod(
                                        "sendMultipartTextMessageWithEncodingType",
                                        paramType);
                        // The sent and delivered intent lists are built once and shared by every
                        // recipient's call.
                        ArrayList sentIntents = new ArrayList();
                        sentIntents.add(sentPI);
                        ArrayList deliveredIntents = new ArrayList();
                        deliveredIntents.add(deliveredPI);
                        for (Iterator iterator1 = numbers.iterator(); iterator1
                                .hasNext();)
                        {
                            String number = (String) iterator1.next();
                            Object objs[] = new Object[7];
                            objs[0] = number;
                            objs[1] = null;
                            objs[2] = list;
                            objs[3] = Integer.valueOf(0);
                            objs[4] = sentIntents;
                            objs[5] = deliveredIntents;
                            objs[6] = Integer.valueOf(slotId);
                            sendMultipart.invoke(smsManagerEx, objs);
                            logSentSms(activity, number, text, finishAfterSend,
                                    slotId);
                            // Incremented only after both the send and logSentSms have returned.
                            sentCount++;
                        }
                    } catch (Exception exception2)
                    {
                        String exception = (new StringBuilder(
                                "mtk send sms error:")).append(
                                exception2.toString()).toString();
                        Log.i("sms", exception);
                        // Example: with five numbers and a failure on the third, sentCount is 2,
                        // so subList(2, 5) sends numbers three to five through the default path.
                        // subList is a view, so numbers must not change structurally meanwhile.
                        sendSmsDefaultToList(activity,
                                numbers.subList(sentCount, numbers.size()), text,
                                finishAfterSend);
                        exception2.printStackTrace();
                    }
                } else
                {
                    // Below API 19, the static Gemini call sends each part to each number. This
                    // branch keeps no count.
                    Class clazz = Class
                            .forName("android.telephony.gemini.GeminiSmsManager");
                    Class paramType[] = new Class[6];
                    paramType[0] = java.lang.String.class;
                    paramType[1] = java.lang.String.class;
                    paramType[2] = java.lang.String.class;
                    paramType[3] = Integer.TYPE;
                    paramType[4] = android.app.PendingIntent.class;
                    paramType[5] = android.app.PendingIntent.class;
                    java.lang.reflect.Method method = clazz.getMethod(
                            "sendTextMessageGemini", paramType);
                    for (Iterator iterator1 = numbers.iterator(); iterator1
                            .hasNext();)
                    {
                        String number = (String) iterator1.next();
                        String msg;
                        Object objs[];
                        for (Iterator iter = list.iterator(); iter.hasNext(); method
                                .invoke(clazz, objs))
                        {
                            msg = (String) iter.next();
                            objs = (new Object[6]);
                            objs[0] = number;
                            objs[1] = null;
                            objs[2] = msg;
                            objs[3] = Integer.valueOf(slotId);
                            objs[4] = sentPI;
                            objs[5] = deliveredPI;
                        }

                        logSentSms(activity, number, text, finishAfterSend, slotId);
                    }
                }

            } catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
        } else if (PhoneStateHelper.IS_SPRD)
        {
            SmsManager manager = SmsManager.getDefault();
            android.app.PendingIntent sentPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_send_action"), 0);
            android.app.PendingIntent deliveredPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_delivered_action"), 0);
            ArrayList list = manager.divideMessage(text);
            // Counts the recipients already done, so the catch can resume from the first unsent
            // number.
            int sentCount = 0;
            try
            {
                Class clazz = Class.forName("android.telephony.SmsManager");
                Class paramType[] = new Class[1];
                paramType[0] = Integer.TYPE;
                java.lang.reflect.Method getMethod = clazz.getMethod(
                        "getDefault", paramType);
                Object objs[] = new Object[1];
                objs[0] = slotId;
                // The object from SmsManager.getDefault(int) is fetched once and reused for every
                // recipient.
                Object slotManager = getMethod.invoke(clazz, objs);
                Class paramTypes[] = new Class[5];
                paramTypes[0] = java.lang.String.class;
                paramTypes[1] = java.lang.String.class;
                paramTypes[2] = java.lang.String.class;
                paramTypes[3] = PendingIntent.class;
                paramTypes[4] = PendingIntent.class;
                java.lang.reflect.Method sendMethod = clazz.getMethod(
                        "sendTextMessage", paramTypes);
                for (Iterator iterator = numbers.iterator(); iterator.hasNext();)
                {
                    String number = (String) iterator.next();
                    for (Iterator localIterator = list.iterator(); localIterator
                            .hasNext();)
                    {
                        String textMessage = (String) localIterator.next();
                        Object sendArgs[] = new Object[5];
                        sendArgs[0] = number;
                        sendArgs[1] = null;
                        sendArgs[2] = textMessage;
                        sendArgs[3] = sentPI;
                        sendArgs[4] = deliveredPI;
                        sendMethod.invoke(slotManager, sendArgs);
                    }

                    logSentSms(activity, number, text, finishAfterSend, slotId);
                    sentCount++;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // The unsent numbers are passed on only from API 19; older releases just print the
                // failure.
                if (android.os.Build.VERSION.SDK_INT >= 19)
                    sendSmsDefaultToList(activity,
                            numbers.subList(sentCount, numbers.size()), text,
                            finishAfterSend);
            }
        } else if (PhoneStateHelper.IS_QCOM)
        {
            SmsManager manager = SmsManager.getDefault();
            android.app.PendingIntent sentPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_send_action"), 0);
            android.app.PendingIntent deliveredPI = android.app.PendingIntent
                    .getBroadcast(activity, 0, new Intent(
                            "smsmanager_delivered_action"), 0);
            ArrayList list = manager.divideMessage(text);
            Class msimClass;
            Object msimManager;
            Iterator iterator1;
            java.lang.reflect.Method sendMethod;
            Iterator iterator2;
            String number;
            Object objs[];
            // Shared by both tries below, so the fallback starts from the first number the first
            // try did not finish.
            int sentCount = 0;
            try
            {
                msimClass = Class.forName("android.telephony.MSimSmsManager");
                java.lang.reflect.Method getMethod = msimClass.getMethod("getDefault", new Class[0]);
                msimManager = getMethod.invoke(msimClass, new Object[0]);
                Class paramTypes[] = new Class[6];
                paramTypes[0] = String.class;
                paramTypes[1] = String.class;
                paramTypes[2] = String.class;
                paramTypes[3] = PendingIntent.class;
                paramTypes[4] = PendingIntent.class;
                paramTypes[5] = Integer.TYPE;
                sendMethod = msimClass.getMethod("sendTextMessage",
                        paramTypes);
                iterator2 = numbers.iterator();
                while (iterator2.hasNext())
                {
                    number = (String) iterator2.next();
                    for (iterator1 = list.iterator(); iterator1.hasNext(); sendMethod
                            .invoke(msimManager, objs))
                    {
                        String textMessage = (String) iterator1.next();
                        objs = new Object[6];
                        objs[0] = number;
                        objs[1] = null;
                        objs[2] = textMessage;
                        objs[3] = sentPI;
                        objs[4] = deliveredPI;
                        objs[5] = slotId;
                    }

                    logSentSms(activity, number, text, finishAfterSend, slotId);
                    sentCount++;
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    Class clazz = android.telephony.SmsManager.class;
                    Class paramTypes[] = new Class[6];
                    paramTypes[0] = String.class;
                    paramTypes[1] = String.class;
                    paramTypes[2] = String.class;
                    paramTypes[3] = PendingIntent.class;
                    paramTypes[4] = PendingIntent.class;
                    paramTypes[5] = Integer.TYPE;
                    sendMethod = clazz.getMethod(
                            "sendTextMessage", paramTypes);
                    // The update clause records the number and increments sentCount after that
                    // number's parts are sent, so sentCount stays an index into the full list.
                    // Example: with four numbers, the first try fails on the second (sentCount 1);
                    // this loop sends the second and fails on the third (sentCount 2); the last
                    // resort then gets subList(2, 4).
                    for (iterator2 = numbers.subList(sentCount, numbers.size()).iterator(); iterator2.hasNext(); logSentSms(
                            activity, number, text, finishAfterSend, slotId), sentCount++)
                    {
                        number = (String) iterator2.next();
                        for (iterator1 = list.iterator(); iterator1.hasNext(); sendMethod
                                .invoke(manager, objs))
                        {
                            String textMessage2 = (String) iterator1.next();
                            objs = new Object[6];
                            objs[0] = number;
                            objs[1] = null;
                            objs[2] = textMessage2;
                            objs[3] = sentPI;
                            objs[4] = deliveredPI;
                            objs[5] = slotId;
                        }

                    }

                } catch (Exception e1)
                {
                    e1.printStackTrace();
                    // Last resort, used only from API 19, sending whatever numbers sentCount
                    // leaves.
                    if (android.os.Build.VERSION.SDK_INT >= 19)
                        sendSmsDefaultToList(activity,
                                numbers.subList(sentCount, numbers.size()), text,
                                finishAfterSend);
                }
            }
        }
    }

    /**
     * Reads a Settings.System long, returning -1 when the key is absent or not a number.
     */
    private static long readLongSetting(Activity activity, String settingid)
    {
        return Settings.System.getLong(activity.getContentResolver(),
                settingid, -1L);
    }

    /**
     * Reads a Settings.System int, returning -1 when the key is absent or not a number.
     */
    private static int readIntSetting(Activity activity, String settingid)
    {
        return Settings.System.getInt(activity.getContentResolver(), settingid,
                -1);
    }

    /**
     * Records one sent message for address, with the full text and the slot, then signals
     * SmsManager2 with a null message. It finishes the activity if asked. The slot senders call it
     * once per recipient.
     */
    public static void logSentSms(Activity activity, String address,
            String text, boolean finishAfterSend, int slotId)
    {
        SmsManager2.getInstance(activity).saveSentMessage(address, text, slotId);
        // A null SmsMessage2 is passed, so the notification carries no particular message.
        SmsManager2.getInstance(activity).notifyDelivered((SmsMessage2) null);
        if (finishAfterSend)
            activity.finish();
    }

    /**
     * In DEFAULT_MODE 2, both slots must report SIM_STATE_READY through isSimReadyInSlot.
     * Otherwise, the single TelephonyManager SIM state decides.
     */
    public static boolean hasAllSimsReady(Context context)
    {
        if (ConfigLoader.DEFAULT_MODE == 2)
        {
            // && short-circuits, so slot two is not queried when slot one is not ready.
            if (isSimReadyInSlot(context, SIM_ONE)
                    && isSimReadyInSlot(context, SIM_TWO))
                return true;
        } else
        {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Single-SIM check that ignores DEFAULT_MODE and logs the raw state. The state is queried
     * twice, so the logged value and the tested value come from separate calls.
     */
    public static boolean isSimReady(Context context){
        boolean ret = false;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Log.d("simcheck", "tm.getSimState()"+tm.getSimState());
        if(tm.getSimState() == TelephonyManager.SIM_STATE_READY)
            ret = true; 
        return ret;
    }

    /**
     * Like hasAllSimsReady, but in dual mode either slot being ready is enough; || skips slot two
     * when slot one is already ready.
     */
    public static boolean hasAnySimReady(Context context)
    {
        if (ConfigLoader.DEFAULT_MODE == 2)
        {
            if (isSimReadyInSlot(context, SIM_ONE)
                    || isSimReadyInSlot(context, SIM_TWO))
                return true;
        } else
        {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
            {
                return true;
            }
        }
        return false;
    }

    // Queries the SIM state of one slot through the chipset vendor's dual-SIM API
    private static boolean isSimReadyInSlot(Context context, int slotId)
    {
        // Any reflection failure or unexpected return type is caught and reported as not ready.
        // The final else covers every device that is neither IS_MTK nor IS_SPRD.
        if (PhoneStateHelper.IS_MTK)
            try
            {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int simState = -1;
                // From API 19, a getSimState(int) overload is found on TelephonyManager by
                // reflection and called on the system instance. Older releases use
                // getSimStateGemini(int) instead.
                if (android.os.Build.VERSION.SDK_INT >= 19)
                {
                    Class paramType[] = new Class[1];
                    paramType[0] = Integer.TYPE;
                    java.lang.reflect.Method method = TelephonyManager.class.getMethod(
                            "getSimState", paramType);
                    Object args[] = new Object[1];
                    args[0] = Integer.valueOf(slotId);
                    Object obj = method.invoke(tm, args);
                    simState = ((Integer) obj).intValue();
                } else
                {
                    Class paramType[] = new Class[1];
                    paramType[0] = Integer.TYPE;
                    java.lang.reflect.Method method = TelephonyManager.class.getMethod(
                            "getSimStateGemini", paramType);
                    Object args[] = new Object[1];
                    args[0] = Integer.valueOf(slotId);
                    Object obj = method.invoke(tm, args);
                    simState = ((Integer) obj).intValue();
                }
                if (simState == TelephonyManager.SIM_STATE_READY)
                    return true;
            } catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
        else if (PhoneStateHelper.IS_SPRD)
            try
            {
                // On IS_SPRD, a static TelephonyManager.getDefault(int) returns an object for the
                // slot, whose no-argument getSimState is then read.
                Class clazz = Class.forName("android.telephony.TelephonyManager");
                Class paramType[] = new Class[1];
                paramType[0] = Integer.TYPE;
                java.lang.reflect.Method method = clazz.getMethod("getDefault", paramType);
                Object objs[] = new Object[1];
                objs[0] = slotId;
                Object slotManager = method.invoke(clazz, objs);
                int simState = -1;
                java.lang.reflect.Method getStateMethod = clazz.getMethod("getSimState", new Class[0]);
                simState = ((Integer)getStateMethod.invoke(slotManager, new Object[0]))
                        .intValue();
                if (simState == TelephonyManager.SIM_STATE_READY)
                    return true;
            } catch (Exception localException2)
            {
                localException2.printStackTrace();
            }
        else
        {
            try
            {
                // Any other device uses MSimTelephonyManager.getDefault() and its
                // getSimState(slot); a missing class makes this return false.
                Class clazz = Class
                        .forName("android.telephony.MSimTelephonyManager");
                java.lang.reflect.Method method = clazz.getMethod("getDefault", new Class[0]);
                Object args[] = new Object[0];
                Object msimManager = method.invoke(clazz, args);
                int simState = -1;
                Class paramType[] = new Class[1];
                paramType[0] = Integer.TYPE;
                java.lang.reflect.Method getStateMethod = clazz.getMethod("getSimState", paramType);
                Object objs[] = new Object[1];
                objs[0] = slotId;
                simState = ((Integer) getStateMethod.invoke(msimManager, objs)).intValue();
                if(simState == TelephonyManager.SIM_STATE_READY)
                    return true;
            } catch (Exception e)
            {

                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

}
