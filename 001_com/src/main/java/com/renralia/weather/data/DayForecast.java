/*
 * Holds one day of a forecast parsed from a JSON object whose KEY_F0 gives a start time and whose
 * KEY_F1 array holds one object per day. fromJsonArray builds the days with fromJson, and the
 * display methods pick the day or night code by the device clock. Fields are public and stay 0 or
 * null when the JSON lacks them.
 */
package com.renralia.weather.data;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.renralia.weather.utils.Actions;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DayForecast {
    /**
     * Keys inside each day object: fa and fb are weather codes, fc and fd temperatures; the others
     * are not read here.
     */
    public static final String KEY_DAY_WEATHER = "fa";
    public static final String KEY_NIGHT_WEATHER = "fb";
    public static final String KEY_TEMP_MAX = "fc";
    public static final String KEY_TEMP_MIN = "fd";
    public static final String KEY_EXTRA_E = "fe";
    public static final String KEY_EXTRA_F = "ff";
    public static final String KEY_EXTRA_G = "fg";
    public static final String KEY_EXTRA_H = "fh";
    private static final String WID_KEY = "wid";
    private static final String WEATHER_KEY = "weather";
    private static final String TMIN_KEY = "tMin";
    private static final String TMAX_KEY = "tMax";
    /**
     * One static formatter for the start time, parsed in the device's default time zone.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
    public long dateMillis;
    public String dayCode;
    public String dayIconName;
    public String nightCode;
    public int maxTemp;
    public int minTemp;
    /**
     * Compared with 8 in getLocalTime; the default 8 gives no shift.
     */
    public int timezoneHours = 8;
    public String summary;

    public boolean hasData() {
        // A code of "0" counts as no data, the same as a missing one.
        return (dayCode != null && !dayCode.equals("0")) || (nightCode != null && !nightCode.equals("0"));
    }

    /**
     * The day's date is the start time plus point whole days: point 2 adds 2 × 86,400,000 =
     * 172,800,000 ms. The product is computed in int, which holds for point up to 24. optString
     * returns "" for a missing key, so a missing start time fails to parse, is logged and leaves
     * dateMillis 0. A point past the array end gives a null object, and the next read throws, as
     * does a non-numeric temperature.
     */
    public static DayForecast fromJson(Context context, JSONObject forecastJson, int point) {
        DayForecast info = new DayForecast();
        JSONArray forecastArray = forecastJson.optJSONArray(WeatherInfo.KEY_F1);
        JSONObject forecastDate = (JSONObject) forecastArray.opt(point);
        String dateLong = forecastJson.optString(WeatherInfo.KEY_F0);
        if (dateLong != null) {
            try {
                Date date = DATE_FORMAT.parse(dateLong);
                if (date != null) {
                    info.dateMillis = date.getTime() + point * 24 * 3600 * 1000;
                    Log.e("norvin", "info.mDate :" + info.dateMillis + "point:" + point);
                }
            } catch (Exception e) {
                Log.e("norvin", "formatHllWidgetDate error:" + e.toString() + " dateLong:" + dateLong);

            }

        }
        info.dayCode = forecastDate.optString(KEY_DAY_WEATHER);
        info.nightCode = forecastDate.optString(KEY_NIGHT_WEATHER);
        info.dayIconName = Actions.getWeatherDescription(context, info.dayCode);
        // An empty temperature leaves the field at 0.
        if (forecastDate.optString(KEY_TEMP_MIN) != null && !forecastDate.optString(KEY_TEMP_MIN).isEmpty()) {
            info.minTemp = Integer.valueOf(forecastDate.optString(KEY_TEMP_MIN));
        }
        if (forecastDate.optString(KEY_TEMP_MAX) != null && !forecastDate.optString(KEY_TEMP_MAX).isEmpty()) {
            info.maxTemp = Integer.valueOf(forecastDate.optString(KEY_TEMP_MAX));
        }
        info.summary = Actions.getDayName(context, info, true);
        return info;
    }
    /**
     * A missing KEY_F1 array makes length() throw here, before any day is tried.
     */
    public static DayForecast[] fromJsonArray(Context context, JSONObject forecastJson) {
        JSONArray wforecast = forecastJson.optJSONArray(WeatherInfo.KEY_F1);
        int length = wforecast.length();

        Log.e("norvin", " ForecastInfo fromJSON:"+length+ " content:"+forecastJson.toString());
        
        DayForecast[] dayArray = new DayForecast[length];
        // A day that throws is left out, so the array holds no null slot.
        int count = 0;
        for (int i = 0; i < length; i++) {
            try {
                dayArray[count] = fromJson(context, forecastJson, i);
                count++;
            } catch (Exception e) {
                Log.i("norvin", "fromForecastJSON error:" + e.getMessage());
            }
        }
        return Arrays.copyOf(dayArray, count);
    }

    /**
     * Uses the device's current hour: from 19:00 on the night code is shown, and before that the
     * day code unless it is empty. Example: at 20:15 the result is nightCode even when dayCode is
     * set.
     */
    public String getDisplayCode(Context context) {
        Time t = new Time();
        t.setToNow();
        if (t.hour >= 19) {

            return nightCode;

        } else {
            return dayCode.isEmpty() ? nightCode : dayCode;

        }

    }

    public String getDisplayIcon(Context context) {

        return Actions.getWeatherDescription(context, getDisplayCode(context));
    }

    /**
     * Subtracts (8 − timezoneHours) hours. With timezoneHours 9 that is −3,600,000 ms, so the
     * result is one hour later than dateMillis; with 8 it is unchanged.
     */
    public long getLocalTime() {
        int currentTimeZone = TimeZone.getDefault().getRawOffset() / 3600 / 1000;
        int timeZoneOff = (8 - timezoneHours) * 3600 * 1000;
        return dateMillis - timeZoneOff;
    }

    /**
     * Returns the maximum when it exceeds the minimum, and otherwise estimates one as 3 above
     * lastTemp or the minimum. Example: max 0, min 5 and lastTemp 10 give 13, while lastTemp 4
     * gives 5 + 3 = 8.
     */
    public int adjustTemp(int lastTemp) {
        if (maxTemp > minTemp) {
            return maxTemp;
        } else if (lastTemp > minTemp) {
            return lastTemp + 3;
        } else {
            return minTemp + 3;
        }
    }
}
