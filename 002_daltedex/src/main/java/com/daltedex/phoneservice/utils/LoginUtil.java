/*
 * Keeps the login phone number and secret in shared preferences through PrefUtil, and treats a
 * non-empty stored secret as logged in; needLogin returns true for every category.
 */
package com.daltedex.phoneservice.utils;

import android.text.TextUtils;

public class LoginUtil {
    private final static String SECRET = "daltedex_secret_login";
    private final static String PHONE_NUMBER = "daltedex_phone_number_login";

    public static String getPhoneNumber() {
        // Returns null when no number was stored.
        return PrefUtil.getKeyString(PHONE_NUMBER, null);
    }

    public static String getSecret() {
        return PrefUtil.getKeyString(SECRET, null);
    }

    public static boolean isLogged() {
        return !TextUtils.isEmpty(PrefUtil.getKeyString(SECRET, null));
    }

    public static boolean needLogin(String category) {
        return true;
    }

    public static void setPhoneNumber(String phoneNumber) {
        PrefUtil.setKey(PHONE_NUMBER, phoneNumber);
    }

    public static void setSecret(String secret) {
        PrefUtil.setKey(SECRET, secret);
    }
}
