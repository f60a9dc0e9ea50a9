/*
 * Device model checks, chipset flags and reflective telephony call control. The static block looks
 * up the hidden methods once. Each call-control method then gets the telephony object through
 * getTelephony and invokes the cached handle, catching any failure. Model checks compare a
 * lowercased, trimmed Build.MODEL with fixed names. Chipset flags compare Build.HARDWARE, ignoring
 * case, with fixed tables once at class load.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Device and chipset checks, plus reflective access to hidden telephony call controls. The
 * call-control methods return true whether or not the hidden call ran; endCall, where the hidden
 * method is absent, answers whether TelecomManager ended the call.
 */
public class PhoneStateHelper {
    /**
     * Model names are stored in lowercase because the checks lowercase and trim Build.MODEL before
     * comparing.
     */
    public static final String MODEL_AHONG73_GB = "ahong73_gb";
    public static final String MODEL_AHONG73CU_GB = "ahong73cu_gb";
    public static final String MODEL_M9 = "m9";
    public static final String MODEL_LENOVO_A60 = "lenovo a60";
    public static final String MODEL_SH320T = "sh320t";
    public static final String MODEL_A2005CU = "a2005cu";

    /**
     * Extra key CallIntentFactory uses for the SIM id on the isAhong73 call intent.
     */
    public static final String EXTRA_SIM_ID = "simId";
    public static final long SIM_NONE = -1;
    public static final long SIM_UNKNOWN = -5;
    public static final String VOICE_CALL_SIM_SETTING = "voice_call_sim_setting";
    public static final String SMS_SIM_SETTING = "sms_sim_setting";


    /**
     * Handles filled once by the static block; a lookup that fails leaves its handle null.
     */
    private static Method sEndCall = null;
    private static Method sAnswerRingingCall = null;
    private static Method sCancelMissedCallsNotification = null;
    private static Method sGetITelephony = null;

    // Hidden ITelephony methods are looked up by reflection
    static {
        Class<?> telephonyClass = null;
        try {
            // initialize is false, so the class is only located, not initialized. If it is absent,
            // the three ITelephony handles all stay null.
            telephonyClass = Class.forName("com.android.internal.telephony.ITelephony", false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException ignored) {
        }
        if(telephonyClass != null) {
            try {
                sEndCall = telephonyClass.getDeclaredMethod("endCall");
            } catch (Exception ignored) {
            }
            try {
                sCancelMissedCallsNotification = telephonyClass.getDeclaredMethod("cancelMissedCallsNotification");
            } catch (Exception ignored) {
            }
            try {
                sAnswerRingingCall = telephonyClass.getDeclaredMethod("answerRingingCall");
            } catch (Exception ignored) {
            }
        }
        try {
            // getITelephony is not public, so accessibility is switched on before any invoke.
            sGetITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            if(sGetITelephony != null) {
                sGetITelephony.setAccessible(true);
            }
        } catch (Exception ignored) {
        }

    }

    private static final String[] MTK_HARDWARE = new String[]{"mt6572", "mt6575", "mt6582", "mt6589", "mt8389", "mt6577", "mt6592","mt6735"};
    private static final String[] SPRD_HARDWARE = new String[]{"sc8825", "sc6825", "sc6825c", "sc7710", "sc6820", "sc8830"};
    private static final String[] QCOM_HARDWARE = new String[]{"qcom"};
    private static final String HARDWARE = Build.HARDWARE;

    /**
     * Computed once at class load. These fields must stay below the tables and HARDWARE. Static
     * fields initialize in textual order, so a table read before its own initializer would be null
     * and hardwareMatches would return false.
     */
    public static final boolean IS_MTK = hardwareMatches(MTK_HARDWARE, HARDWARE);
    public static final boolean IS_SPRD = hardwareMatches(SPRD_HARDWARE, HARDWARE);
    public static final boolean IS_QCOM = hardwareMatches(QCOM_HARDWARE,HARDWARE);

    public static boolean isM9() {
        // A null or empty model becomes "", which matches no name. " M9 " lowercases and trims to
        // "m9" and matches.
        String model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.toLowerCase().trim();
        return MODEL_M9.equals(model);
    }
    public static boolean isAhong73() {
        String model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.toLowerCase().trim();
        return MODEL_AHONG73_GB.equals(model)
                || MODEL_AHONG73CU_GB.equals(model)
                || MODEL_LENOVO_A60.equals(model);
    }

    /**
     * Returns true for any context; the argument is not read.
     */
    public static boolean isSddcProject(Context context) {
        return true;
    }

    /**
     * Likewise returns true for any context.
     */
    public static boolean isDefaultProject(Context context) {
        return true;
    }

    /**
     * Returns null when the invocation throws.
     */
    private static Object getTelephony(Context context) {
        Object itelephony = null;
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            itelephony = sGetITelephony.invoke(tManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itelephony;
    }

    public static boolean answerRingingCall(Context context) {
        // Skips the attempt when either handle is missing.
        if (sGetITelephony != null && sAnswerRingingCall != null) {
            Object itelephony = getTelephony(context);
            try {
                sAnswerRingingCall.invoke(itelephony);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Uses the hidden endCall where the platform has it, as answerRingingCall does; elsewhere the
     * call is ended through TelecomManager, and the answer is whether that ended it.
     */
    public static boolean endCall(Context context) {
        if (sGetITelephony != null && sEndCall != null) {
            Object itelephony = getTelephony(context);
            try {
                sEndCall.invoke(itelephony);
            } catch (Exception e) {
                Log.e("Gank", "--- Fireware endcall error! ---");
            }
        } else {
            try {
                // Used only when a hidden handle is missing. A denied permission surfaces as a
                // SecurityException and is answered with false.
                return ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } catch (SecurityException e) {
                Log.e("Gank", "--- Fireware endcall error! ---");
                return false;
            }
        }

        return true;
    }

    public static boolean cancelMissedCallsNotification(Context context) {
        if (sCancelMissedCallsNotification != null) {
            Log.d("devtrace","2222222222222");
            Object itelephony = getTelephony(context);
            try {
                sCancelMissedCallsNotification.invoke(itelephony);
            } catch (Exception e) {
                Log.e("Gank", "--- Fireware endcall error! ---");
            }
        }
        return true;
    }

    /**
     * Checks each table entry for an exact match, ignoring case. For example, "MT6582" matches
     * "mt6582", but "mt6582m" matches nothing. A null table or hardware string gives false. The
     * hardware is logged on every call, so three times at class load.
     */
    private static boolean hardwareMatches(String[] hardwares, String curHardware) {
        Log.d("devlog", "OS_HARDWARE:" + curHardware);
        if (hardwares != null  && curHardware != null) {
            for (String chip : hardwares) {
                if (curHardware.equalsIgnoreCase(chip)) {
                    return true;
                }
            }
        }

        return false;
    }

}
