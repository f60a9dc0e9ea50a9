/*
 * Resolves SIM slots and per-slot TelephonyManager instances through reflection on platform
 * methods not exposed in the public API. resolveSlot asks Telephony$SIMInfo.getSlotById to map a
 * subscription id to a slot, falling back to the id itself. getTelephonyManager calls
 * TelephonyManager.getDefault(int) and uses the system service only when that method cannot be
 * found. The helpers getMethodByReflection and invokeReflect print the reflection exceptions they
 * catch and return null in that case.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimHelper {
    public static int resolveSlot(Context context, String id) {
        if (!hasSimInfoApi()) {
            return fallbackSlot(context, id);
        }
        // Parsed before the try block, so a non-numeric id throws NumberFormatException to the
        // caller; otherwise the id is also the fallback slot, so "2" yields 2 when the lookup
        // fails or returns null.
        long subId = Integer.parseInt(id);
        int simSlot = (int) subId;

        try {
            Class<?> telClz = Class.forName("android.provider.Telephony$SIMInfo");
            Method method = telClz.getMethod("getSlotById", Context.class, long.class);

            if (method != null) {
                Object result = method.invoke(null, context, subId);
                if (result != null) {
                    // The platform result is unboxed from Integer; only a non-null result
                    // overrides the fallback.
                    simSlot = (Integer) result;
                }
            }
        } catch (Exception e) {
            Log.e("111", "getSUB fail :" + e.getMessage());
            e.printStackTrace();
        }
        return simSlot;
    }

    public static int fallbackSlot(Context context, String id) {
        return -1;
    }

    public static boolean hasSimInfoApi() {

        return true;
    }

    public static boolean isLegacyTelephony() {
        return false;
    }

    public static Method getMethodByReflection(Class clz, boolean hasReturnValue, String methodName,
                                               Class... argsClz) {
        Method method = null;

        try {

            // getMethod finds public methods, including inherited ones, while getDeclaredMethod
            // finds methods of any access declared on clz itself.
            if (hasReturnValue) {
                method = clz.getMethod(methodName, argsClz);
            } else {
                method = clz.getDeclaredMethod(methodName, argsClz);
            }

            if (method != null) {
                // Lets non-public declared methods be invoked.
                method.setAccessible(true);

            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Passes obj through to invoke, so callers pass null for static methods; caught failures
     * return null.
     */
    public static Object invokeReflect(Object obj, Method method, Object... args) {
        Object result = null;
        try {
            result = method.invoke(obj, args);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return result;
    }



    public static TelephonyManager getTelephonyManager(Context context, int simSlot) {

        TelephonyManager manager = null;

        Object result ;
        Method method = getMethodByReflection(TelephonyManager.class, true, "getDefault", int.class);
        if(method!=null) {
            // Invoked with a null target because getDefault is static.
            result = (TelephonyManager) invokeReflect(null, method, simSlot);
            if (result != null) {
                manager = (TelephonyManager) result;
            }
        }else {
            manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return manager;
    }
}
