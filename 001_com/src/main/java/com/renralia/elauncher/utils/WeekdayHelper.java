package com.renralia.elauncher.utils;

import android.content.Context;

import java.util.Calendar;

/**
 * Today's weekday as Calendar numbers it (Sunday 1 to Saturday 7) and as an index into the
 * Sunday-first weekday names.
 */
public class WeekdayHelper {

    public static int getCurrentWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekdayIndex(Context context, int weekday) {
        return (weekday - Calendar.SUNDAY + 7) % 7;
    }
}
