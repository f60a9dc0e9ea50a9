package com.renralia.elauncher.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The lunar date text of the calendar page: month names, day names, leap months. */
public class LunarUtilsTest {

    private static String lunar(int year, int month, int day) {
        return LunarUtils.getLunarString(new GregorianCalendar(year, month - 1, day, 12, 0));
    }

    @Test
    public void newYearAndTheDaysOfTheFirstMonth() {
        assertEquals("正月初一", lunar(2026, 2, 17));
        assertEquals("正月初十", lunar(2026, 2, 26));
        assertEquals("正月十五", lunar(2026, 3, 3));
        assertEquals("正月二十", lunar(2026, 3, 8));
        assertEquals("正月廿一", lunar(2026, 3, 9));
    }

    @Test
    public void lastMonthsAndTheThirtiethDay() {
        assertEquals("冬月初八", lunar(2026, 12, 16));
        assertEquals("腊月三十", lunar(2024, 2, 9));
    }

    @Test
    public void leapMonthIsMarked() {
        assertEquals("闰二月初一", lunar(2023, 3, 22));
        assertEquals("二月三十", lunar(2023, 3, 21));
    }
}
