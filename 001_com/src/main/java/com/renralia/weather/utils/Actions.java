/*
 * Static helpers for a weather feature. They cover preference storage, mapping of weather and wind
 * codes to text and icons, date and weekday formatting, network and device queries, and installing
 * a bundled SQLite database. The preference methods all read and write one shared preferences
 * file, keyed by the constants below. `getWeatherIcon` builds on `getWeatherIconGroup`, and
 * `getWeatherDescription` relies on `getLanguageCode`. `initExtraDB` runs through
 * `installDatabaseFromRaw` into `installDatabase`, which caches the database directory in a static
 * field on its first call.
 */
package com.renralia.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.DayForecast;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.provider.WeatherContract;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Actions {

    public static final String LOG_TAG = "marlow";
    public static final String EXTRA_DB_NAME = "easyweather.db";

    /**
     * Expected user_version of the bundled database; installDatabase replaces the on-device copy
     * when its stored version is lower than this, and getExtraDBVersion falls back to it when no
     * file exists.
     */
    public static final int EXTRA_DB_VERSION = 20;
    public static final boolean ENABLED = true;

    private static final String CALENDAR_DB_NAME = "calendar.db";
    private static final String PACKAGE_NAME = "com.renralia.kkweather";
    /**
     * Every preference getter and setter below opens this same file, so each key constant names
     * one slot shared across the whole class.
     */
    private static final String PREFS_NAME = "com.renralia.kkweather_preferences";
    private static final String KEY_CITYLIST = "key_citylist";
    private static final String KEY_WEATHERINFO = "key_weatherinfo";
    private static final String KEY_FOREIGN_WEATHERINFO = "key_foreign_weatherinfo";
    private static final String KEY_UPDATETIME = "key_updatetime";
    private static final String KEY_LOCATIONTIME = "key_locationtime";
    private static final String KEY_LOCATIONCITY = "key_locationcity";
    private static final String KEY_SHOWLOCATION = "key_showlocation";

    // Cached path of the app's databases directory
    private static String databaseDir = null;

    public static void logError(String tag, String info) {
        Log.e(tag, info);
    }

    public static void logDebug(String tag, String info) {
        Log.d(tag, info);
    }

    /**
     * Stores only the key's value string; commit writes synchronously, so a following loadLocation
     * sees the new value.
     */
    public static void saveLocation(Context context, CityKey cityKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LOCATIONCITY, cityKey.value);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved, because the stored default is the empty string;
     * otherwise it rebuilds a CityKey marked as selected.
     */
    public static CityKey loadLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CityKey ck = new CityKey();
        ck.value = prefs.getString(KEY_LOCATIONCITY, "");
        ck.setSelected(true);
        if (ck.value.isEmpty()) {
            ck = null;
        }
        return ck;
    }

    public static boolean getShowLocation(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so location display is on until setShowLocation(false) is called.
        return prefs.getBoolean(KEY_SHOWLOCATION, true);

    }

    public static void setShowLocation(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SHOWLOCATION, value);
        editor.commit();

        SharedPreferences prefss = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads the value back, but the result is discarded, so this line has no effect on what
        // the method returns or stores.
        prefss.getBoolean(KEY_SHOWLOCATION, true);
    }

    public static void setUpdateTime(Context context, long updatetime) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_UPDATETIME, updatetime);
        editor.commit();
    }

    public static long getUpdateTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 when no update time has been stored, which callers can treat as never
        // updated.
        return prefs.getLong(KEY_UPDATETIME, -1);

    }

    public static void setLocationTime(Context context, long updatetime) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LOCATIONTIME, updatetime);
        editor.commit();
    }

    public static long getLocationTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 when no location time has been stored.
        return prefs.getLong(KEY_LOCATIONTIME, -1);
    }

    public static void setCityList(Context context, String cityList) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CITYLIST, cityList);
        editor.commit();
    }

    public static String getCityList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when no city list has been saved.
        return prefs.getString(KEY_CITYLIST, null);
    }

    public static void setWeatherInfo(Context context, String weatherInfo) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_WEATHERINFO, weatherInfo);
        editor.commit();
    }

    public static String getWeatherInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when no weather info string has been saved.
        return prefs.getString(KEY_WEATHERINFO, null);
    }


    /**
     * Maps a two-digit weather code to an icon group string. Each if is checked in turn and at
     * most one matches, so the order does not matter. A null code or a code not listed gives "0",
     * for example "50" gives "0", while "07" gives "3" and "53" gives "9". getWeatherIcon turns
     * the group into a drawable.
     */
    public static String getWeatherIconGroup(String weatherCode) {
        String icongroup = "0";
        if (weatherCode == null) {
            return icongroup;
        }
        if (weatherCode.equals("00")) {
            icongroup = "1";
        }
        if (weatherCode.equals("01")) {
            icongroup = "2";
        }
        if (weatherCode.equals("02")) {
            icongroup = "11";
        }
        if (weatherCode.equals("03")) {
            icongroup = "3";
        }
        if (weatherCode.equals("04")) {
            icongroup = "5";
        }
        if (weatherCode.equals("05")) {
            icongroup = "5";
        }
        if (weatherCode.equals("06")) {
            icongroup = "6";
        }
        if (weatherCode.equals("07")) {
            icongroup = "3";
        }
        if (weatherCode.equals("08")) {
            icongroup = "3";
        }
        if (weatherCode.equals("09")) {
            icongroup = "4";
        }
        if (weatherCode.equals("10")) {
            icongroup = "4";
        }
        if (weatherCode.equals("11")) {
            icongroup = "4";
        }
        if (weatherCode.equals("12")) {
            icongroup = "4";
        }
        if (weatherCode.equals("13")) {
            icongroup = "6";
        }
        if (weatherCode.equals("14")) {
            icongroup = "6";
        }
        if (weatherCode.equals("15")) {
            icongroup = "6";
        }
        if (weatherCode.equals("16")) {
            icongroup = "6";
        }
        if (weatherCode.equals("17")) {
            icongroup = "6";
        }
        if (weatherCode.equals("18")) {
            icongroup = "9";
        }
        if (weatherCode.equals("19")) {
            icongroup = "4";
        }
        if (weatherCode.equals("20")) {
            icongroup = "7";
        }
        if (weatherCode.equals("21")) {
            icongroup = "3";
        }
        if (weatherCode.equals("22")) {
            icongroup = "3";
        }
        if (weatherCode.equals("23")) {
            icongroup = "4";
        }
        if (weatherCode.equals("24")) {
            icongroup = "4";
        }
        if (weatherCode.equals("25")) {
            icongroup = "4";
        }
        if (weatherCode.equals("26")) {
            icongroup = "6";
        }
        if (weatherCode.equals("27")) {
            icongroup = "6";
        }
        if (weatherCode.equals("28")) {
            icongroup = "6";
        }
        if (weatherCode.equals("29")) {
            icongroup = "7";
        }
        if (weatherCode.equals("30")) {
            icongroup = "7";
        }
        if (weatherCode.equals("31")) {
            icongroup = "7";
        }
        if (weatherCode.equals("53")) {
            icongroup = "9";
        }
        if (weatherCode.equals("99")) {
            icongroup = "0";
        }
        return icongroup;
    }

    /**
     * Chooses Chinese text only when getLanguageCode returns a "zh" code, that is, when the
     * locale's country is CN or TW. Any other country gets English, even when the language is
     * Chinese. A null or unlisted code gives the "Unknown" text in the chosen language.
     */
    public static String getWeatherDescription(Context context, String weatherCode) {
        boolean isChinese = Actions.getLanguageCode(context).startsWith("zh");
        if (weatherCode == null) {
            return isChinese ? "无" : "Unknown";
        }
        String description = isChinese ? "无" : "Unknown";
        if (weatherCode.equals("00")) {
            description = isChinese ? "晴" : "Sunny";
        }
        if (weatherCode.equals("01")) {
            description = isChinese ? "多云" : "Cloudy";
        }
        if (weatherCode.equals("02")) {
            description = isChinese ? "阴" : "Overcast";
        }
        if (weatherCode.equals("03")) {
            description = isChinese ? "阵雨" : "Shower";
        }
        if (weatherCode.equals("04")) {
            description = isChinese ? "雷阵雨" : "Thundershower";
        }
        if (weatherCode.equals("05")) {
            description = isChinese ? "雷阵雨伴有冰雹" : "Thundershower with hail";
        }
        if (weatherCode.equals("06")) {
            description = isChinese ? "雨夹雪" : "Sleet";
        }
        if (weatherCode.equals("07")) {
            description = isChinese ? "小雨" : "Light rain";
        }
        if (weatherCode.equals("08")) {
            description = isChinese ? "中雨" : "Moderate rain";
        }
        if (weatherCode.equals("09")) {
            description = isChinese ? "大雨" : "Heavy rain";
        }
        if (weatherCode.equals("10")) {
            description = isChinese ? "暴雨" : "Storm";
        }
        if (weatherCode.equals("11")) {
            description = isChinese ? "大暴雨" : "Heavy storm";
        }
        if (weatherCode.equals("12")) {
            description = isChinese ? "特大暴雨" : "Severe storm";
        }
        if (weatherCode.equals("13")) {
            description = isChinese ? "阵雪" : "Snow flurry";
        }
        if (weatherCode.equals("14")) {
            description = isChinese ? "小雪" : "Light snow";
        }
        if (weatherCode.equals("15")) {
            description = isChinese ? "中雪" : "Moderate snow";
        }
        if (weatherCode.equals("16")) {
            description = isChinese ? "大雪" : "Heavy snow";
        }
        if (weatherCode.equals("17")) {
            description = isChinese ? "暴雪" : "Snowstorm";
        }
        if (weatherCode.equals("18")) {
            description = isChinese ? "雾" : "Foggy";
        }
        if (weatherCode.equals("19")) {
            description = isChinese ? "冻雨" : "Ice rain";
        }
        if (weatherCode.equals("20")) {
            description = isChinese ? "沙尘暴" : "Duststorm";
        }
        if (weatherCode.equals("21")) {
            description = isChinese ? "小到中雨" : "Light to moderate rain";
        }
        if (weatherCode.equals("22")) {
            description = isChinese ? "中到大雨" : "Moderate to heavy rain";
        }
        if (weatherCode.equals("23")) {
            description = isChinese ? "大到暴雨" : "Heavy rain to storm";
        }
        if (weatherCode.equals("24")) {
            description = isChinese ? "暴雨到大暴雨" : "Storm to heavy storm";
        }
        if (weatherCode.equals("25")) {
            description = isChinese ? "大暴雨到特大暴雨" : "Heavy to severe storm";
        }
        if (weatherCode.equals("26")) {
            description = isChinese ? "小到中雪" : "Light to moderate snow";
        }
        if (weatherCode.equals("27")) {
            description = isChinese ? "中到大雪" : "Moderate to heavy snow";
        }
        if (weatherCode.equals("28")) {
            description = isChinese ? "大到暴雪" : "Heavy snow to snowstorm";
        }
        if (weatherCode.equals("29")) {
            description = isChinese ? "浮尘" : "Dust";
        }
        if (weatherCode.equals("30")) {
            description = isChinese ? "扬沙" : "Sand";
        }
        if (weatherCode.equals("31")) {
            description = isChinese ? "强沙尘暴" : "Sandstorm";
        }
        if (weatherCode.equals("53")) {
            description = isChinese ? "霾" : "Haze";
        }
        if (weatherCode.equals("99")) {
            description = isChinese ? "无" : "Unknown";
        }
        return description;
    }

    /**
     * Installs or upgrades the bundled database from the raw resource, using the name and version
     * constants above.
     */
    public static void initExtraDB(Context context) {
        installDatabaseFromRaw(context, Actions.EXTRA_DB_NAME,
                R.raw.easyweather, Actions.EXTRA_DB_VERSION);
    }

    public static void installDatabaseFromRaw(Context context, String databaseName, int rawId, int dbVersion) {
        // Opens the raw resource stream here; installDatabase takes ownership of it and closes it
        // on its normal paths.
        installDatabase(context, databaseName, context.getResources().openRawResource(rawId), dbVersion);
    }

    /**
     * Copies the stream into the databases directory under databaseName and stamps it with
     * dbVersion through SQLite's user_version. An existing file is kept when its version is at
     * least dbVersion, and replaced when it is lower. Any exception is printed and swallowed, so
     * callers get no failure signal.
     */
    public static void installDatabase(Context context, String databaseName, InputStream inputStream, int dbVersion) {

        if (databaseDir == null) {
            // The directory comes from the first call's database name and is then cached, so all
            // databases installed here land in one directory.
            databaseDir = context.getDatabasePath(databaseName).getParent();
        }
        try {

            Log.i(LOG_TAG, "initDB" + ":" + dbVersion);
            File f = new File(databaseDir);
            if (!f.exists()) {
                f.mkdir();
            }
            File dbFile = new File(databaseDir + "/" + databaseName);
            // First install: stream the resource into a new file in 8 KB chunks.
            if (!dbFile.exists()) {
                FileOutputStream output = new FileOutputStream(databaseDir + "/" + databaseName);
                byte[] buffer = new byte[8192];
                if (inputStream != null) {
                    while (true) {
                        int i = inputStream.read(buffer);
                        // A return of 0 or -1 ends the copy; -1 marks end of stream.
                        if (i <= 0) {
                            break;
                        }
                        output.write(buffer, 0, i);
                    }
                    output.close();
                    inputStream.close();
                    // The raw copy carries whatever user_version it was built with, so the version
                    // is overwritten with dbVersion to make later comparisons match this call.
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir + "/" + databaseName, null);
                    db.setVersion(dbVersion);
                    db.close();
                }
            } else {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir + "/" + databaseName, null);
                // Upgrade path: with a stored version 19 and a dbVersion of 20, the old file is
                // deleted and recopied. With 20 against 20, the else branch keeps the file.
                if (db.getVersion() < dbVersion) {
                    // The database must be closed before its file is deleted and rewritten.
                    db.close();
                    dbFile.delete();
                    FileOutputStream output = new FileOutputStream(databaseDir + "/" + databaseName);
                    byte[] buffer = new byte[8192];
                    if (inputStream != null) {

                        while (true) {
                            int i = inputStream.read(buffer);
                            if (i <= 0) {
                                break;
                            }
                            output.write(buffer, 0, i);
                        }
                        output.close();
                        inputStream.close();
                        db = SQLiteDatabase.openOrCreateDatabase(databaseDir + "/" + databaseName, null);
                        db.setVersion(dbVersion);
                        db.close();
                    }
                } else {
                    db.close();
                    if (inputStream != null) {
                        // No copy is needed, but the stream passed in is still closed so the
                        // resource handle is released.
                        inputStream.close();
                    }
                }
            }
            // Reopens the final file only to log its version.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir + "/" + databaseName, null);
            Log.i(LOG_TAG, "Extra Database Version: " + db.getVersion());
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the on-device database version, or EXTRA_DB_VERSION when the file does not exist
     * yet. It works out the path itself instead of using the cached databaseDir, so it can be
     * called before installDatabase.
     */
    public static int getExtraDBVersion(Context context) {
        int dbVersion = Actions.EXTRA_DB_VERSION;
        String databaseDir = context.getDatabasePath(EXTRA_DB_NAME).getParent();
        File dbFile = new File(databaseDir + "/" + Actions.EXTRA_DB_NAME);
        if (dbFile.exists()) {
            // openOrCreateDatabase only runs after the file check, so this method does not create
            // an empty database.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseDir + "/" + EXTRA_DB_NAME, null);
            dbVersion = db.getVersion();
            db.close();
        }
        return dbVersion;
    }

    public static Date parseDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The ParsePosition overload returns null instead of throwing when the text does not match
        // yyyy-MM-dd.
        return formatter.parse(dateString, new ParsePosition(0));
    }

    /**
     * Returns the text "today" when the forecast falls on the current day, otherwise the weekday
     * name. Both times are shifted before comparing. The forecast instant is moved back by (8 -
     * timezoneHours) hours, and the current time is moved back by (device raw offset -
     * timezoneHours) hours. Both results are then read in the device's calendar. Example: on a
     * device at +8 with timezoneHours 8, both shifts are zero and the comparison uses the plain
     * instants.
     */
    public static String getDayName(Context context, DayForecast daily, boolean navLink) {
        // Raw offset in whole hours. It ignores daylight saving and drops fractional zones, so
        // +5:30 becomes 5.
        int defTimezoneOff = (int) (TimeZone.getDefault().getRawOffset() / 1000 / 3600);
        int extra_hours = 8 - daily.timezoneHours;
        extra_hours = extra_hours * 3600 * 1000;
        int tz_diff_hours = defTimezoneOff - daily.timezoneHours;
        tz_diff_hours = tz_diff_hours * 3600 * 1000;
        // Example: with timezoneHours 0, extra_hours is 8 h = 28,800,000 ms, so the forecast
        // instant is read 8 hours earlier.
        Date date = new Date(daily.dateMillis - extra_hours);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int dayofyear = cal.get(Calendar.DAY_OF_YEAR);
        date = new Date(System.currentTimeMillis() - tz_diff_hours);
        cal.setTime(date);
        // Day of week and day of year must both match. Checking the weekday alone would also match
        // the same weekday in other weeks.
        day = cal.get(Calendar.DAY_OF_WEEK) == day &&
                dayofyear == cal.get(Calendar.DAY_OF_YEAR) ?
                R.string.today : getWeekdayStringId(context, day);
        return context.getString(day);
    }

    /**
     * Same forecast shift as getDayName, but it always returns the weekday name and never "today".
     */
    public static String getWeekdayName(Context context, DayForecast daily) {
        int extra_hours = 8 - daily.timezoneHours;
        extra_hours = extra_hours * 3600 * 1000;
        Date date = new Date(daily.dateMillis - extra_hours);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return context.getString(getWeekdayStringId(context, day));
    }

    /**
     * Same shifted comparison as getDayName, returned as a boolean so callers can branch without
     * string resources.
     */
    public static boolean isToday(Context context, DayForecast daily) {
        int defTimezoneOff = (int) (TimeZone.getDefault().getRawOffset() / 1000 / 3600);
        int extra_hours = 8 - daily.timezoneHours;
        extra_hours = extra_hours * 3600 * 1000;
        int tz_diff_hours = defTimezoneOff - daily.timezoneHours;
        tz_diff_hours = tz_diff_hours * 3600 * 1000;
        Date date = new Date(daily.dateMillis - extra_hours);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int dayofyear = cal.get(Calendar.DAY_OF_YEAR);
        date = new Date(System.currentTimeMillis() - tz_diff_hours);
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK) == day &&
                dayofyear == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Produces "yyyy-MM-dd" plus a space and the localized weekday name, both read in the default
     * time zone.
     */
    public static String formatDateTime(Context context, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        StringBuffer result = new StringBuffer(formatIsoDate(date.getTime()));
        result.append(" ");
        switch (day) {
            case Calendar.SUNDAY: {
                result.append(context.getString(R.string.sunday));
                break;
            }
            case Calendar.MONDAY: {
                result.append(context.getString(R.string.monday));
                break;
            }
            case Calendar.TUESDAY: {
                result.append(context.getString(R.string.tuesday));
                break;
            }
            case Calendar.WEDNESDAY: {
                result.append(context.getString(R.string.wensday));
                break;
            }
            case Calendar.THURSDAY: {
                result.append(context.getString(R.string.thursday));
                break;
            }
            case Calendar.FRIDAY: {
                result.append(context.getString(R.string.friday));
                break;
            }
            case Calendar.SATURDAY: {
                result.append(context.getString(R.string.saturday));
                break;
            }
        }
        return result.toString();
    }

    /**
     * Convenience method to retrieve the ID of the string for the weekday name,
     * given the day of the week.
     * <p/>
     * Get the resource ID for the given day.
     *
     * @param context the current context
     * @param day     the day of the week, as in Calendar.DAY_OF_WEEK
     * @return the resource ID of the String for that day's name
     */
    private static int getWeekdayStringId(Context context, int day) {
        // The day parameter is reused to hold the resource ID. Values outside SUNDAY..SATURDAY map
        // to R.string.unknown.
        switch (day) {
            case Calendar.SUNDAY: {
                day = R.string.sunday;
                break;
            }
            case Calendar.MONDAY: {
                day = R.string.monday;
                break;
            }
            case Calendar.TUESDAY: {
                day = R.string.tuesday;
                break;
            }
            case Calendar.WEDNESDAY: {
                day = R.string.wensday;
                break;
            }
            case Calendar.THURSDAY: {
                day = R.string.thursday;
                break;
            }
            case Calendar.FRIDAY: {
                day = R.string.friday;
                break;
            }
            case Calendar.SATURDAY: {
                day = R.string.saturday;
                break;
            }
            default: {
                day = R.string.unknown;
            }
        }
        return day;
    }

    /**
     * Looks up the resource ID of a string by name in the context's package.
     *
     * @param context           Context to use
     * @param stringResourceVar name of the string for which the resource id should be returned
     * @return Resource ID of the string, or 0 if not found
     */
    private static int getStringResId(Context context, String stringResourceVar) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // getIdentifier looks the name up at run time and returns 0 when no string of that name
        // exists.
        return resources.getIdentifier(stringResourceVar, "string", packageName);
    }

    /**
     * Looks up the drawable named "weather_num_" plus the code, for example "weather_num_7" for 7.
     * It returns 0 when no such drawable exists, and callers must handle that.
     */
    public static int getWeatherNumIcon(Context context, int weatherCode) {
        return getDrawableId(context, "weather_num_" + weatherCode);
    }

    private static int getDrawableId(Context context, String drawResourceVar) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        return resources.getIdentifier(drawResourceVar, "drawable", packageName);
    }

    /**
     * get wind level according to wind speed
     */
    public static String getWindLevel(float windSpeed, Context context) {
        // Each branch tests an upper bound in m/s, with every bound exclusive except the last.
        // Example: 5.0 is below 5.5 and gives "3", 32.6 gives "11", and 32.7 gives "12". The
        // localized unit text is then appended after a space.
        String windLevel = "0";
        if (windSpeed < 0.3) {
            windLevel = "0";
        } else if (windSpeed < 1.6) {
            windLevel = "1";
        } else if (windSpeed < 3.4) {
            windLevel = "2";
        } else if (windSpeed < 5.5) {
            windLevel = "3";
        } else if (windSpeed < 8.0) {
            windLevel = "4";
        } else if (windSpeed < 10.8) {
            windLevel = "5";
        } else if (windSpeed < 13.9) {
            windLevel = "6";
        } else if (windSpeed < 17.2) {
            windLevel = "7";
        } else if (windSpeed < 20.8) {
            windLevel = "8";
        } else if (windSpeed < 24.5) {
            windLevel = "9";
        } else if (windSpeed < 28.5) {
            windLevel = "10";
        } else if (windSpeed <= 32.6) {
            windLevel = "11";
        } else {
            windLevel = "12";
        }
        Resources resources = context.getResources();
        String classOfWind = resources.getString(R.string.classofwind);
        windLevel += " " + classOfWind;
        return windLevel;
    }

    /**
     * To get wind direction
     */
    public static String getWindDirection(String direction, Context context) {
        // Integer.valueOf throws for non-numeric text. That exception is swallowed, so the input
        // string comes back unchanged. Numbers outside 0..9, such as "12", also come back as
        // given, because no case matches.
        try {
            int wd = Integer.valueOf(direction);
            Resources resources = context.getResources();
            switch (wd) {
                case 0:
                    direction = resources.getString(R.string.nowind);
                    break;
                case 1:
                    direction = resources.getString(R.string.northeast);
                    break;
                case 2:
                    direction = resources.getString(R.string.east);
                    break;
                case 3:
                    direction = resources.getString(R.string.southeast);
                    break;
                case 4:
                    direction = resources.getString(R.string.south);
                    break;
                case 5:
                    direction = resources.getString(R.string.southwest);
                    break;
                case 6:
                    direction = resources.getString(R.string.west);
                    break;
                case 7:
                    direction = resources.getString(R.string.northwest);
                    break;
                case 8:
                    direction = resources.getString(R.string.north);
                    break;
                case 9:
                    direction = resources.getString(R.string.whirlwind);
            }
        } catch (Exception ex) {

        }
        return direction;
    }

    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        // Swaps the first occurrence of the first character for its uppercase form, for example
        // "sunny" becomes "Sunny". Null or empty input gives "".
        return str.replaceFirst(str.substring(0, 1), str.substring(0, 1).toUpperCase());
    }

    /**
     * Only the _ID column is requested, because queryRowId needs nothing else.
     */
    private final static String[] ID_PROJECTION = new String[]{
            BaseColumns._ID
    };

    /**
     * Returns the _ID of the first row matching selection, or -1 when no row matches or the query
     * fails. A null cursor throws inside the try and so also ends in -1.
     */
    public static long queryRowId(Context context, Uri uri, String selection) {
        Cursor c = null;
        long rowId = -1;
        try {
            c = context.getContentResolver().query(
                    uri,
                    ID_PROJECTION,
                    selection,
                    null,
                    null
            );
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    rowId = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rowId;
    }

    /**
     * Builds a calendar for the Los Angeles zone and reads its fields, but the result is always
     * null.
     */
    public static String getLosAngelesDate() {
        final Calendar currentCalendar = Calendar.getInstance();
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"));
        calendar.setTimeInMillis(currentCalendar.getTimeInMillis());

        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DATE);
        return null;
    }

    /**
     * To get the last update time
     * EGS: server reponse update is "199809031958", need to parse to 1998-09-03
     */
    public static String parseUpdateDate(WeatherInfo weatherInfo, String updatetime) {
        // Parses a twelve-digit yyyyMMddHHmm stamp and returns only its yyyy-MM-dd part. Null,
        // empty or unparseable input returns null and leaves weatherInfo untouched. On success the
        // date is stored in weatherInfo.code and the raw stamp in alias.
        if (updatetime == null || updatetime.isEmpty()) return null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        Date dt = formatter.parse(updatetime, new ParsePosition(0));
        if (dt == null) return null;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(dt);
        if (weatherInfo != null) {
            weatherInfo.code = date;
            weatherInfo.alias = updatetime;
        }
        return date;
    }

    /**
     * Builds a WeatherInfo from the first row of the current-weather provider, or returns null
     * when the provider has no rows or the query throws. The column names here must match the
     * provider's schema; getColumnIndex returns -1 for a missing column, and the read then fails
     * into the catch.
     */
    public static WeatherInfo loadWeatherInfo(Context context) {
        WeatherInfo weatherInfo = null;
        try {
            Cursor cursor = context.getContentResolver().query(
                    WeatherContract.CurrentWeatherColumns.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String cityName = cursor.getString(cursor.getColumnIndex("sCityName"));
                weatherInfo = new WeatherInfo(null, cityName);
                weatherInfo.weatherText = cursor.getString(cursor.getColumnIndex("sWeather"));
                weatherInfo.highTemp = cursor.getInt(cursor.getColumnIndex("iTMax"));
                weatherInfo.lowTemp = cursor.getInt(cursor.getColumnIndex("iTMin"));
                weatherInfo.weatherCode = cursor.getString(cursor.getColumnIndex("iWid"));
                // The code field receives the raw update-time string here, while parseUpdateDate
                // stores a formatted date in the same field.
                weatherInfo.code = cursor.getString(cursor.getColumnIndex("sUpdatetime"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            Log.i(LOG_TAG, "queryWeatherInfo error:" + ex.toString());
        }
        return weatherInfo;
    }

    /**
     * Pattern without padding: a single-digit month or day prints as one digit, for example month
     * 3 day 5 gives "3-5" after the two-digit year.
     */
    public static String formatShortDate(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yy-M-d");
        return formatter.format(new Date(date));
    }

    /**
     * format date to yyyy-MM-dd
     */
    public static String formatIsoDate(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(date));
    }

    public static String formatMonthDay(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("M.d");
        return formatter.format(new Date(date));
    }

    public static String formatNow() {
        // Month and day are joined with literal Chinese characters, whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        return formatter.format(new Date());
    }

    /**
     * Formats a high/low temperature pair in Celsius
     */
    public static String formatTemperature(Context context, int temp, int temp1) {
        // The context is not used. Example: 25 and 18 give "25/18℃"; no Fahrenheit conversion is
        // applied.
        return temp + "/" + temp1 + "℃";
    }

    /**
     * To check if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Checks isAvailable only. getActiveNetwork also requires isConnected, so the two can
        // disagree.
        return networkInfo != null && networkInfo.isAvailable();
    }

    // network info
    public static boolean isWifi(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi; no active network gives false.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null context, or when the active network is missing, unavailable or not
     * connected, so callers get non-null only when they can send traffic now.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo(); // get active network info
        if (activeInfo == null || !activeInfo.isAvailable()
                || !activeInfo.isConnected()) {
            return null;
        }
        return activeInfo;
    }

    /**
     * Allways turn Celsius degrees to Fahrenheit degrees.
     *
     * @param celsiusDegrees the given temperature, e.g. 25C.
     * @return 25C corresponds to 77F
     */
    public static int celsiusToFahrenheit(int celsiusDegrees) {
        // Uses integer arithmetic that truncates toward zero. Example: 25 gives 225 / 5 + 32 = 77,
        // and -3 gives -27 / 5 = -5, plus 32 = 27.
        return celsiusDegrees * 9 / 5 + 32;
    }

    /**
     * Turns a weather code into a drawable through its icon group. Groups 3, 4 and 5 all share the
     * rain icon. Group "0" and any unmatched group fall to the error background, as does a null
     * code, so "99" or an unlisted code shows the error image.
     */
    public static int getWeatherIcon(Context context, String weatherCode) {
        int iconid = R.drawable.weather_yu;
        if (weatherCode != null) {
            String weatherGroupCode = getWeatherIconGroup(weatherCode);
            if (weatherGroupCode.equals("1")) {
                iconid = R.drawable.weather_qing_ri;
            } else if (weatherGroupCode.equals("2")) {
                iconid = R.drawable.weather_yun;
            } else if (weatherGroupCode.equals("3") || weatherGroupCode.equals("4")
                    || weatherGroupCode.equals("5")) {
                iconid = R.drawable.weather_yu;
            } else if (weatherGroupCode.equals("6")) {
                iconid = R.drawable.weather_xue;
            } else if (weatherGroupCode.equals("7")) {
                iconid = R.drawable.weather_mai;
            } else if (weatherGroupCode.equals("8")) {
                iconid = R.drawable.weather_yu;
            } else if (weatherGroupCode.equals("9")) {
                iconid = R.drawable.weather_wu;
            } else if (weatherGroupCode.equals("11")) {
                iconid = R.drawable.weather_overcast;
            } else {
                iconid = R.drawable.weather_error_tip_bg;
            }
        } else {
            iconid = R.drawable.weather_error_tip_bg;
        }
        return iconid;
    }

    /**
     * Reads the whole stream as text in the platform default charset and puts "\n" after every
     * line, including the last. On a read error it returns what was read so far. The stream is
     * always closed, and a null stream returns null.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream == null) return null;
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static InputStream stringToStream(String content) {
        InputStream sIn = null;
        if (content != null) {
            try {
                // getBytes uses the platform default charset, so readStream must decode with the
                // same charset to round-trip.
                sIn = new ByteArrayInputStream(content.getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
                sIn = null;
            }
        }
        return sIn;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        return model == null ? "" : model;
    }

    /*
        Maps the configured country to a language code: zh-chs, zh-cht or en
    */
    public static String getLanguageCode(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        String country = current.getCountry();

        if (country.equals("CN")) {
            return "zh-chs";
        } else if (country.equals("TW")) {
            return "zh-cht";
        }
        // default return is en
        return "en";
    }

    /*
     * @param srcFileName: filepath
     *
     * @ desName: name of output file
     */
    public static boolean copyFile(Context context, String srcFileName, String desName) {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        File file = new File(context.getFilesDir() + "/" + desName);
        if (file.exists()) return true;

        File srcFile = new File(srcFileName);
        if (!srcFile.exists()) return false;

        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int c = -1;
            // read returns -1 only at end of file, so a read of zero bytes keeps the loop going.
            while ((c = fis.read(buf)) != -1) {
                fos.write(buf, 0, c);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /*
    * Identify if phone type is pad
    * */
    public static boolean isPad(Context context) {
        // Reads a "phone_type" entry from the application's manifest meta-data. Only the exact
        // value "pad" returns true; no meta-data, another value or a lookup failure gives false.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null)
                return false;
            String type = appInfo.metaData.getString("phone_type");

            Log.i(LOG_TAG, "phone_type:" + type + "....." + Build.MODEL);

            if ("pad".equals(type)) {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /*
     * get device id
     */
    public static String getDeviceId(Context context) {
        // Returns the telephony device identifier. Calling this needs the phone-state permission.
        return ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * get the IMSI
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission, as getDeviceId does.
        return telephonyManager.getSubscriberId();
    }

    /**
     * get Package sign
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        // Scans every installed package for this app's own name and returns the character form of
        // its first signature. It returns null when the package is not found in the list.
        String packName = context.getPackageName();
        String signature = null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> mListAppInfo = pm
                .getInstalledPackages(PackageManager.GET_SIGNATURES);

        for (PackageInfo info : mListAppInfo) {
            if (info.packageName.equals(packName)) {
                signature = info.signatures[0].toCharsString();
                break;
            }
        }
        return signature;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of str, always 32 characters because each
     * byte gives two digits. A null str throws NullPointerException, since only the two checked
     * exceptions are caught.
     */
    public static String md5(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads bytes below 0x10 with a leading zero, for example 0x0A becomes "0a" rather
                // than "a", which keeps every byte at two hex digits.
                if ((b & 0xFF) < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(b & 0xFF));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
