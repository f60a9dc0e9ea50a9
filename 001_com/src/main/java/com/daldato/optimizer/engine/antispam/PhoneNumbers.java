/*
 * Static helpers that return a normalized copy of a phone number string.
 */
package com.daldato.optimizer.engine.antispam;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import garvorio.AntiSpamUtil;

/**
 * 电话号码处理工具类，直接返回处理后的号码。
 */
public class PhoneNumbers {

    /**
     * 格式化电话号码.
     *
     * @param  phoneNumber : 电话号码
     * @return {@link String} PhoneNumber 格式化后的电话号码
     */
    public static String formatNumber(String phoneNumber){
        // Null comes back as null; otherwise AntiSpamUtil.stripPrefix does the work, with a null
        // second argument.
        return phoneNumber != null ? AntiSpamUtil.stripPrefix(phoneNumber, null) : null;
    }

    public static String trimToMobileNumber(String number) {
        // Separators are removed first: "0086-13912345678" becomes "008613912345678", which has 15
        // characters and is trimmed below to "13912345678". Null, empty or separator-only input
        // returns null.
        String result = PhoneNumberUtils.stripSeparators(number);

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // 只保留末尾 11 位
        if (result.length() > 11) {
            result = result.substring(result.length() - 11);
        }

        return result;
    }
}
