package com.renralia.elauncher.utils;

import com.ibm.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, written as the calendar page shows it, e.g. 腊月初八.
 */
public class LunarUtils {
    private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
    private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

    public static String getLunarString(Calendar date) {
        ChineseCalendar lunar = new ChineseCalendar(date.getTime());
        int month = lunar.get(ChineseCalendar.MONTH);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + MONTHS[month] + "月" + dayName(day);
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
