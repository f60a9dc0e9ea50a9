/*
 * Builds call intents from a free-form phone number. Both methods clean the number the same way.
 * They keep only dialable characters, then drop a leading "86" when 11 digits would remain.
 * buildCallIntent returns an intent with the custom call action in every case. buildSimCallIntent
 * adds a SIM id and chooses the action by device check, and returns null when neither check holds.
 */
package com.renralia.elauncher.phone;

import android.content.Intent;
import android.util.Log;

import com.renralia.elauncher.ELauncherApplication;

public class CallIntentFactory {
    private static final int DEFAULT_FLAGS = 96;

    /**
     * A null number yields an empty "number" extra. The string is scanned from its last character,
     * and the kept characters are reversed afterwards so they come out in input order; for
     * example, "138-0013 8000" becomes "13800138000".
     */
    public static Intent buildCallIntent(String number) {
        StringBuilder numberBuilder = new StringBuilder();
        if (number != null) {

            for (int i = number.length() - 1; i >= 0; i -= 1) {
                char digit = number.charAt(i);

                // isSddcProject is asked once per character. When it holds, "P", "p" and "T" are
                // kept along with digits, "+", "*" and "#".
                if (PhoneStateHelper.isSddcProject(ELauncherApplication.getInstance())) {
                    if (digit >= '0' && digit <= '9' || digit == '+' ||
                            digit == 'P' || digit == 'p' || digit == 'T' ||
                            digit == '*' || digit == '#') {
                        numberBuilder.append("" + digit);
                    }
                } else {
                    if (digit >= '0' && digit <= '9' || digit == '+' ||
                            digit == '*' || digit == '#') {
                        numberBuilder.append("" + digit);
                    }
                }
            }
        }
        // Undoes the back-to-front scan; without this step the number would be sent reversed.
        numberBuilder.reverse();
        String str = numberBuilder.toString();
        //去掉开头的"86"
        if (str.length() == 13 && str.startsWith("86")) {
            // Only a 13-character result qualifies. For example, "8613800138000" becomes
            // "13800138000", while "+8613800138000" has 14 characters and starts with "+", so it
            // is kept whole.
            str = str.substring(2);
        }
        Intent callIntent = new Intent("com.dianxin.internal.ACTION_CALL");
        callIntent.putExtra("number", str);
        return callIntent;
    }

    /**
     * Here the filter keeps only digits, "+", "*" and "#", whichever project check holds.
     */
    public static Intent buildSimCallIntent(String number, int subId) {

        // Stays null unless isAhong73 or isSddcProject holds.
        Intent callIntent = null;
        if (PhoneStateHelper.isAhong73() || PhoneStateHelper.isSddcProject(ELauncherApplication.getInstance())) {
            StringBuilder numberBuilder = new StringBuilder();
            if (number != null) {
                for (int i = number.length() - 1; i >= 0; i -= 1) {
                    char digit = number.charAt(i);
                    if (digit >= '0' && digit <= '9' || digit == '+' ||
                            digit == '*' || digit == '#') {
                        numberBuilder.append(digit);
                    }
                }
            }
            numberBuilder.reverse();
            String str = numberBuilder.toString();
            if (str.length() == 13 && str.startsWith("86")) {
                str = str.substring(2);
            }

            callIntent = new Intent();
            // isAhong73 is tested first, so a device that passes both checks takes this branch.
            if (PhoneStateHelper.isAhong73()) {
                Log.d("devtrace","PhoneStateHelper.isAhong73()...");
                callIntent.setAction("out_going_call_to_phone_app");
                callIntent.putExtra("number", str);
                callIntent.putExtra("launch_from_dialer", true);
                callIntent.putExtra(PhoneStateHelper.EXTRA_SIM_ID, subId);
                callIntent.putExtra("is_sip_call", false);
            } else if (PhoneStateHelper.isSddcProject(ELauncherApplication.getInstance())) {
                Log.d("devtrace","PhoneStateHelper.isSDDCProject ....");
                // Replaces the intent made above. It passes number as given rather than the
                // filtered str, and puts the SIM id under "sub" instead of EXTRA_SIM_ID.
                callIntent = new Intent("com.dianxin.internal.ACTION_CALL");
                // This is the only intent in the class that gets a launch flag.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.putExtra("sub", subId);
                callIntent.putExtra("number", number);
            }
        }
        return callIntent;
    }
}
