/*
 * Holds the parsed weather for one city. parseWeatherInfo builds it from a JSON object whose KEY_F
 * member holds the forecasts (dated by KEY_F0) and whose KEY_C member holds current conditions,
 * and it sorts the forecasts by local time as they come in. getRecentForecasts cuts a window of up
 * to five days that starts at today. getCurrentForecast picks today's entry from that window, and
 * parsing copies that entry's max and min into highTemp and lowTemp. Both lookups assume the
 * earlier sort has run.
 */
package com.renralia.weather.data;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.renralia.elauncher.view.WeatherClockView;
import com.renralia.weather.utils.Actions;
import com.renralia.weather.utils.CityDbUtils;

import org.json.JSONObject;

/**
 * A weather information for one city.
 *
 */
public class WeatherInfo {
    public static final String SEPARATOR = "-";
    
    public String cityName = null;
    public String cityKey = null;
    /**
     * Keeps the key given to the constructor. parseWeatherInfo later rewrites cityKey but never
     * this field.
     */
    public String baseKey = null;
    public static final String KEY_C= "c";
    public static final String KEY_C1= "c1";
    public static final String KEY_C3= "c3";
    public static final String KEY_C2 ="c2";
    public static final String KEY_F0="f0";
    public static final String KEY_C17 ="c17";
    public static final String KEY_F ="f";
    public static final String KEY_F1 ="f1";


    public String cityId = null;
    public String code = null;
    public String alias = null;
    private DayForecast[] forecasts = null;
    public  String weatherText = null;
    public int lowTemp = 0;
    public int highTemp = 0;
    public String weatherCode = null;
    private int temperature = 0;
    public String windSpeed = null;
    public String date = null;
    public String tip = null;
    public String remark = null;

    /**
     * cityKey and baseKey start out equal.
     */
    public WeatherInfo(String cityName, String cityKey) {
        this.cityName = cityName;
        this.cityKey = cityKey;
        this.baseKey = cityKey;
    }

    /**
     * Returns null for no forecasts, and the array itself when it has five or fewer entries.
     * Otherwise it copies five entries starting at today's index. Example: 8 sorted entries with
     * today at index 5 give 8-5=3, which is below 5, so the start moves back to 3 and entries 3..7
     * are returned. If no entry is today, the start stays 0.
     */
    public DayForecast[] getRecentForecasts() {
        DayForecast[] recentForecasts;
        if (forecasts == null) {
            recentForecasts = forecasts;
        } else {
            recentForecasts = new DayForecast[5];
            int count = forecasts.length;
            if (count > 5) {
                int startIndex = 0;
                int i = 0;
                while (i < count) {
                    if (Actions.isToday(null, forecasts[i])) {
                        startIndex = i;
                        break;
                    }
                    i++;
                }
                // Pulls the start back so that all five slots can be filled from the array.
                if (count - startIndex < 5) {
                    startIndex = count - 5;
                }
                i = 0;
                while (i < 5) {
                    recentForecasts[i] = forecasts[i + startIndex];

                    i++;
                }
            } else {
                recentForecasts = forecasts;
            }
        }
        return recentForecasts;
    }

    /**
     * Returns today's forecast, or else the first element. Null input gives null, and an empty
     * array reaches tempForecasts[0] and throws.
     */
    private static DayForecast findCurrentForecast(DayForecast[] tempForecasts) {
        if (tempForecasts != null) {
            for (DayForecast forecast : tempForecasts) {
                if (Actions.isToday(null, forecast)) {
                    return forecast;
                }
            }
            return tempForecasts[0];
        }
        return null;
    }

    /**
     * A missing code or the code "0" counts as having no code.
     */
    public boolean hasValidCode() {
    	   if (weatherCode == null)
    		   return false;
    	   
    	   if (weatherCode.equals("0"))
    		   return false;
    	   
    	   return true;
    }
    
    /**
     * Picks by the local hour: at 18:59 it returns highTemp, and from 19:00 it returns lowTemp.
     */
    public int getTempByTime() {
        Time now = new Time();
        now.setToNow();
        if (now.hour >= 19) {
            return lowTemp;
        }
        return highTemp;
    }

    /**
     * Resolves the display name from cityId through CityDbUtils rather than returning the cityName
     * field.
     */
    public String getCityName(Context context) {
        String cityName = null;
        if (Actions.getLanguageCode(context).startsWith("zh")) {
            cityName = CityDbUtils.queryCityInfo(cityId, context, true);
        } else {
            cityName = CityDbUtils.queryCityInfo(cityId, context, true);
        }
        return cityName;

    }
    
    /**
     * The constructor gets (cityKey, cityId), so cityName receives the cityKey argument and both
     * keys receive cityId. The result is null whenever KEY_C is missing or empty, even if
     * forecasts were parsed. Exceptions from the helpers reach the caller.
     */
    public static WeatherInfo parseWeatherInfo(Context context, JSONObject jsonObject, String cityKey,
            String cityId) throws Exception {
     
    	WeatherInfo weather = new WeatherInfo(cityKey, cityId);
    	weather.cityId = cityId;
        JSONObject jsoDate = (JSONObject) jsonObject.opt(KEY_F);
    	   
        if (jsoDate != null) {
            Actions.parseUpdateDate(weather, jsoDate.optString(KEY_F0));
        }
        
        // Forecasts are built only when the KEY_F object has members, and they are sorted because
        // the windowing depends on ascending time.
        if (jsoDate != null && jsoDate.length() > 0) {
            weather.forecasts = DayForecast.fromJsonArray(context, jsoDate);
            sortForecasts(weather.forecasts);
        }
        
        JSONObject jsoCurrentWeather = (JSONObject) jsonObject.opt(KEY_C);  
        if (jsoCurrentWeather != null) {
            // cityKey becomes cityId, then "&", then the KEY_C3 text. For example, cityId "101"
            // with "x" gives "101&x".
            weather.cityKey = weather.cityId + "&" + jsoCurrentWeather.optString(KEY_C3);
            weather.cityKey = weather.cityId + "&" + jsoCurrentWeather.optString(KEY_C3);
        }
        
        // highTemp and lowTemp stay 0 when there is no forecast for today.
        if (jsoCurrentWeather != null && jsoCurrentWeather.length() > 0) {
            DayForecast df = weather.getCurrentForecast();
            if (df != null){
            	weather.highTemp = df.maxTemp;
            	weather.lowTemp = df.minTemp;
            }
        }else
        	weather = null;
        return weather;
    }
    
    /**
     * Fills the current-condition fields from one JSON object, with fallbacks for the temperature
     * text and the weather text.
     */
    private static void parseCurrent(JSONObject jsoCurrent, WeatherInfo weather, Context context)
            throws Exception {
        weather.weatherText = jsoCurrent.optString("Text");

        weather.lowTemp = jsoCurrent.optInt("tMin");

        // On Android, optString gives "" for a missing key and "null" for a JSON null. The second
        // case is skipped here, and "" fails Integer.valueOf and falls into the catch.
        if (jsoCurrent.optString("Temperature") != null && !jsoCurrent.optString("Temperature").equals("null")) {
            try {
                weather.temperature = Integer.valueOf(jsoCurrent.optString("Temperature"));

            } catch (Exception e) {
                Log.i("wdebug", "current mTemperature error:" + jsoCurrent.optString("Temperature"));
                DayForecast forecast = findCurrentForecast(weather.forecasts);
                if (forecast != null) {
                    // Uses the midpoint of today's range with integer division: max 31 and min 20
                    // give 25.
                    weather.temperature = (forecast.maxTemp + forecast.minTemp) / 2;
                }
            }
        }
        weather.weatherCode = Actions.getWeatherIconGroup(jsoCurrent.optString("Code"));
        // A blank Text is replaced by the description for the icon group.
        if ((weather.weatherText == null || weather.weatherText.trim().isEmpty())
                && weather.weatherCode != null) {
            weather.weatherText = WeatherClockView.getWeatherDescription(context, weather.weatherCode);
        }

        weather.highTemp = jsoCurrent.optInt("tMax");

        // isNull is true for both a missing key and a JSON null. The value is scaled by 1000/3600
        // before the level lookup, so 36 becomes 10.0, and a parse failure leaves windSpeed null.
        if (!jsoCurrent.isNull("Speed")) {
            try {
                weather.windSpeed = Actions.getWindLevel(
                        (1000 * Float.valueOf(jsoCurrent.optString("Speed")).floatValue()) / 3600, context);
            } catch (Exception e2) {
            }
        }
        weather.date = jsoCurrent.optString("date");
    }

    private static void parseCityId(JSONObject json, WeatherInfo weather) throws Exception {
        weather.cityId = json.optString("id");
    }

    

    /**
     * Works like findCurrentForecast but searches only the five-entry window from
     * getRecentForecasts.
     */
    public DayForecast getCurrentForecast() {
        DayForecast[] forecasts = getRecentForecasts();
        if (forecasts != null) {
            for (DayForecast temp : forecasts) {
                if (Actions.isToday(null, temp)) {
                    return temp;
                }
            }
            return forecasts[0];
        }
        return null;
    }

    /**
     * Sorts in place by ascending getLocalTime. For each slot i it scans j from i onward, keeps
     * the smallest item seen in a, writes the item it displaces back into slot j, and finally
     * stores a at i. Example [3,1,2]: pass 0 gives [1,3,2], and pass 1 gives [1,2,3].
     */
    private static void sortForecasts(DayForecast[] forecasts) {
        if (forecasts != null && forecasts.length > 0) {
            int i = 0;
            while (i < forecasts.length) {
                DayForecast a = forecasts[i];
                for (int j = i; j < forecasts.length; j++) {
                    DayForecast b = forecasts[j];
                    if (a.getLocalTime() > b.getLocalTime()) {
                        DayForecast forecast = a;
                        a = b;
                        b = forecast;
                        forecasts[j] = b;
                    }
                }
                forecasts[i] = a;
                i++;
            }
        }
    }
}
