/*
 * Handler that fills a call-display intent with caller details, then opens or closes call screens.
 * msg.what chooses the details: 0 a contact name from msg.obj, 1 and 3 a merchant name, 2 a spam
 * label, 4 a stranger, each with the number and location from HLLReceiveBackground's static
 * fields. The action fixed at construction then closes the incoming-call screen, starts it, or
 * starts CallConnectedDisplay. The same intent serves every message, so earlier extras stay unless
 * overwritten.
 */
package com.renralia.elauncher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;

class CallNotifyHandler extends Handler {

    final HLLReceiveBackground.CallStateListener outer;
    final Intent intent;
    final int action;
    final String number;

    CallNotifyHandler(HLLReceiveBackground.CallStateListener outer, Intent intent, int action, String number) {
        this.outer = outer;
        this.intent = intent;
        this.action = action;
        this.number = number;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value adds no extras, yet the action switch below still runs.
        switch (msg.what) {
        case 0:
            Object phoneName = msg.obj;
            intent.putExtra("incoming_num", HLLReceiveBackground.incomingNumber);
            intent.putExtra("city", HLLReceiveBackground.lastNumberLocation);
            // phoneName must be a String here, or the cast throws.
            intent.putExtra("phone_name", (String) phoneName);
            intent.putExtra("number_type", "phone");
            break;
        case 1:
        case 3:
            Object merchantInfo = msg.obj;
            // Cases 1, 2 and 3 need msg.obj to be a CallerIdDetail array with at least one
            // element; any other object leaves the intent without these extras.
            if (merchantInfo instanceof CallerIdDetail[]) {
                CallerIdDetail[] callerIds = (CallerIdDetail[]) merchantInfo;
                if (callerIds != null) {
                    intent.putExtra("incoming_num", HLLReceiveBackground.incomingNumber);
                    intent.putExtra("merchant_name", callerIds[0].getName());
                    intent.putExtra("city", HLLReceiveBackground.lastNumberLocation);
                    intent.putExtra("number_type", "merchant");
                }
            }
            break;
        case 4:
            intent.putExtra("incoming_num", HLLReceiveBackground.incomingNumber);
            intent.putExtra("city", HLLReceiveBackground.lastNumberLocation);
            intent.putExtra("number_type", "stranger");
            break;
        case 2:
            Object spamInfo = msg.obj;
            String spamResult = null;
            if (spamInfo instanceof CallerIdDetail[]) {
                CallerIdDetail[] callerIds = (CallerIdDetail[]) spamInfo;
                if (callerIds != null) {
                    // Each keyword is compared with the first entry's classify value; the last
                    // match wins, and with no match fru_name is put as null.
                    for (int i = 0; i < HLLReceiveBackground.SPAM_KEYWORDS.length; ++i) {
                        if (HLLReceiveBackground.SPAM_KEYWORDS[i].equals(callerIds[0].getClassify())) {
                            spamResult = outer.receiver.context
                                    .getString(HLLReceiveBackground.SPAM_KEYWORD_RES_IDS[i]);
                        }
                    }
                    intent.putExtra("incoming_num", HLLReceiveBackground.incomingNumber);
                    intent.putExtra("city", HLLReceiveBackground.lastNumberLocation);
                    intent.putExtra("fru_name", spamResult);
                    intent.putExtra("number_type", "private");
                }
            }
            break;
        }
        // The action is independent of msg.what; action 0 finishes the displayed incoming-call
        // activity if one is recorded.
        switch (action) {
        case 0:
            if (CallReceiveDisplayActivity.current != null) {
                CallReceiveDisplayActivity.current.finish();
            }
            break;
        case 1:
            intent.setClass(outer.receiver.context, CallReceiveDisplayActivity.class);
            intent.setAction(CallReceiveDisplayActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                // Sleeps 300 ms on this handler's thread before starting; an interruption or a
                // failed start is silently dropped.
                Thread.sleep(300);
                outer.receiver.context.startActivity(intent);
            } catch (Exception e) {
            }
            break;
        case 2:
            // number must not be null; an empty number skips the connected-call screen.
            if (!number.equals("")) {
                intent.setClass(outer.receiver.context, CallConnectedDisplay.class);
                intent.setAction(CallConnectedDisplay.class.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                outer.receiver.context.startActivity(intent);
            }
            break;
        }
        super.handleMessage(msg);
    }
}
