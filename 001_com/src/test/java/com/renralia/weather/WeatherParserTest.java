package com.renralia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.DayForecast;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.utils.Actions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cityParsesTodaysHighAndLowAndKeysByIdAndName() throws Exception {
        WeatherInfo info = WeatherInfo.parseWeatherInfo(context,
                new JSONObject(WeatherJobsTest.cityJson("北京", "04", 30, 20)), "x", "101010100");
        assertEquals("101010100&北京", info.cityKey);
        assertEquals(30, info.highTemp);
        assertEquals(20, info.lowTemp);
        DayForecast[] days = info.getRecentForecasts();
        assertEquals(3, days.length);
        assertEquals(24L * 3600 * 1000, days[1].dateMillis - days[0].dateMillis);
        assertEquals("雷阵雨", days[2].getDisplayIcon(context));
        assertEquals("5", Actions.getWeatherIconGroup(days[0].dayCode));
        assertEquals("0", Actions.getWeatherIconGroup("4"));
    }

    @Test
    public void anEmptyCurrentPartGivesNoWeather() throws Exception {
        JSONObject json = new JSONObject(WeatherJobsTest.cityJson("北京", "00", 30, 20));
        json.put("c", new JSONObject());
        assertNull(WeatherInfo.parseWeatherInfo(context, json, "x", "101010100"));
    }

    @Test
    public void moreThanFiveDaysKeepFiveFromToday() throws Exception {
        JSONObject json = new JSONObject(WeatherJobsTest.cityJson("北京", "00", 30, 20));
        String today = json.getJSONObject("f").getString("f0");
        String start = new java.text.SimpleDateFormat("yyyyMMddHHmm").format(
                new java.util.Date(new java.text.SimpleDateFormat("yyyyMMddHHmm").parse(today).getTime() - 2L * 24 * 3600 * 1000));
        json.getJSONObject("f").put("f0", start);
        for (int i = 0; i < 4; i++) {
            json.getJSONObject("f").getJSONArray("f1").put(new JSONObject("{\"fa\":\"00\",\"fb\":\"00\",\"fc\":\"9\",\"fd\":\"1\"}"));
        }
        WeatherInfo info = WeatherInfo.parseWeatherInfo(context, json, "x", "101010100");
        DayForecast[] days = info.getRecentForecasts();
        assertEquals(5, days.length);
        assertEquals(28, days[0].maxTemp);
        assertEquals(28, info.highTemp);
    }

    @Test
    public void aDayThatFailsToParseIsLeftOutAndTheOthersStay() throws Exception {
        JSONObject json = new JSONObject(WeatherJobsTest.cityJson("北京", "00", 30, 20));
        json.getJSONObject("f").getJSONArray("f1").getJSONObject(1).put("fc", "x");
        WeatherInfo info = WeatherInfo.parseWeatherInfo(context, json, "x", "101010100");
        DayForecast[] days = info.getRecentForecasts();
        assertEquals(2, days.length);
        assertEquals(2L * 24 * 3600 * 1000, days[1].dateMillis - days[0].dateMillis);
        assertEquals(30, info.highTemp);
    }

    @Test
    public void cityKeyPartsAndProvinceRows() {
        CityKey city = new CityKey("101210101&杭州&浙江");
        assertEquals("101210101", city.getId());
        assertEquals("杭州", city.getName());
        assertEquals("浙江", city.getExtra());
        CityKey province = new CityKey("&&浙江");
        assertEquals("", province.getId());
        assertEquals("浙江", province.getExtra());
        assertEquals("101", CityKey.extractId("101"));
    }
}
