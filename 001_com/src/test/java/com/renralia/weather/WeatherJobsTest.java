package com.renralia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.ViewPager;
import com.baidu.location.BDLocation;
import com.renralia.elauncher.model.ContactInfo;
import com.renralia.elauncher.view.WeatherClockView;
import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.update.DbUpdateManager;
import com.renralia.weather.update.WeatherApi;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.Actions;
import com.renralia.weather.utils.LocationHelper;
import com.renralia.weather.views.CityAdapter;
import com.renralia.weather.views.WeatherPageController;
import com.renralia.weather.views.WeatherPageView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherJobsTest {

    private Application app;
    private File data;
    private HttpServer server;

    /** One city's weather as the server holds it: today (China date) and two more days. */
    static String cityJson(String name, String code, int max, int min) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String f1 = "";
        for (int i = 0; i < 3; i++) {
            f1 += (i > 0 ? "," : "") + "{\"fa\":\"" + code + "\",\"fb\":\"" + code + "\",\"fc\":\"" + (max - i)
                    + "\",\"fd\":\"" + (min - i) + "\"}";
        }
        return "{\"c\":{\"c3\":\"" + name + "\"},\"f\":{\"f0\":\"" + day.format(new Date()) + "0800\",\"f1\":[" + f1 + "]}}";
    }

    private void serve(String id, String json) throws Exception {
        Files.write(new File(data, "weather/" + id + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        for (String field : new String[] { "WeatherManager.instance", "Actions.databaseDir" }) {
            Class<?> owner = field.startsWith("W") ? WeatherManager.class : Actions.class;
            Field f = owner.getDeclaredField(field.substring(field.indexOf('.') + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        Actions.initExtraDB(app);
        data = Files.createTempDirectory("weather").toFile();
        new File(data, "weather").mkdirs();
        serve("101010100", cityJson("北京", "00", 30, 20));
        serve("101020100", cityJson("上海", "01", 26, 18));
        server = ReplacementServer.start(0, data);
        WeatherApi.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the picker from the weather screen's menu, picks province, then city, and returns. */
    private void pick(WeatherMainActivity main, String province, String city) {
        main.findViewById(R.id.city_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        menu.performItemClick(null, 0, 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        CityAddActivity picker = Robolectric.buildActivity(CityAddActivity.class, add).setup().get();
        ListView list = picker.findViewById(R.id.city_list);
        for (String name : new String[] { province, city }) {
            CityAdapter adapter = (CityAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                CityKey key = adapter.getCityAt(i);
                if (key != null && (name.equals(key.getExtra()) && adapter.getMode() == CityAdapter.ListMode.Province
                        || name.equals(key.getName()) && adapter.getMode() == CityAdapter.ListMode.City)) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void twoCitiesAddedInThePickerShowTwoPagesAndTheClockReadsTheCurrentOne() throws Exception {
        WeatherMainActivity main = Robolectric.setupActivity(WeatherMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nocity_hint).getVisibility());
        pick(main, "北京", "北京");
        pick(main, "上海", "上海");
        final WeatherManager manager = WeatherManager.getInstance(app);
        await(() -> manager.getWeatherInfos().length == 2 && !manager.isRequesting());

        ViewPager pager = main.findViewById(R.id.vPager);
        assertEquals(2, pager.getAdapter().getCount());
        WeatherPageView beijing = ((WeatherPageController.PageAdapter) pager.getAdapter()).pages.get(0);
        WeatherPageView shanghai = ((WeatherPageController.PageAdapter) pager.getAdapter()).pages.get(1);
        assertEquals("北京", text(beijing, R.id.tmp_cityName));
        assertEquals("晴", text(beijing, R.id.tmp_Weather));
        assertEquals("上海", text(shanghai, R.id.tmp_cityName));
        assertEquals("多云", text(shanghai, R.id.tmp_Weather));
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.current_tmp).getVisibility());
        assertEquals("今天", text(main.getWindow().getDecorView(), R.id.weather1_date));
        assertEquals("20/30℃", text(main.getWindow().getDecorView(), R.id.weather1_tmp));
        assertEquals("18/28℃", text(main.getWindow().getDecorView(), R.id.weather3_tmp));

        ContactInfo clock = WeatherClockView.queryWeatherInfo(app);
        assertEquals("101010100&北京", clock.number);
        assertEquals(30, clock.labelType);
        assertEquals(20, clock.type);
        assertEquals("晴", clock.photoPath);
    }

    @Test
    public void theAlarmBroadcastRefreshesTheStoredWeather() throws Exception {
        Actions.setCityList(app, "101020100&上海&上海,");
        WeatherManager manager = WeatherManager.getInstance(app);
        assertEquals(0, manager.getWeatherInfos().length);
        manager.scheduleAlarm();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        await(() -> manager.getWeatherInfos().length == 1 && !manager.isRequesting());
        assertEquals(26, manager.getWeatherInfos()[0].highTemp);
        assertTrue(Actions.getWeatherInfo(app).contains("\"101020100\""));
    }

    @Test
    public void aCitySearchWithNoMatchShowsTheEmptyList() {
        CityAddActivity picker = Robolectric.setupActivity(CityAddActivity.class);
        ListView list = picker.findViewById(R.id.city_list);
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.search_layout).getVisibility());
        ((TextView) picker.findViewById(R.id.search_edit)).setText("火星");
        picker.findViewById(R.id.search_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.search_no_result).getVisibility());

        ((TextView) picker.findViewById(R.id.search_edit)).setText("杭");
        picker.findViewById(R.id.search_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("101210101&杭州&浙江", ((CityAdapter) list.getAdapter()).getCityAt(0).value);
    }

    @Test
    public void deleteModeRemovesAConfirmedCityAndShowsTheLocationRow() {
        Actions.setCityList(app, "101010100&北京&北京,101020100&上海&上海,");
        Intent intent = new Intent(app, CityAddActivity.class).putExtra("modeId", CityAdapter.ListMode.Delete.ordinal());
        CityAddActivity picker = Robolectric.buildActivity(CityAddActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.city_list);
        assertEquals(3, list.getAdapter().getCount());
        View location = list.getAdapter().getView(0, null, list);
        assertEquals("未知", text(location, R.id.loc_name));
        assertFalse(location.findViewById(R.id.choose_btn).isEnabled());
        list.getAdapter().getView(1, null, list).findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("101020100&上海&上海,", Actions.getCityList(app));
    }

    @Test
    public void theCityDatabaseUpdateIsDueOnlyForANewerVersion() {
        assertEquals("20", new DbUpdateManager(app).getCurrentVersion(app));
        assertFalse(DbUpdateManager.hasNewDbVersion(app));
        app.getSharedPreferences("db", Context.MODE_PRIVATE).edit().putString("newversion", "21").commit();
        assertTrue(DbUpdateManager.hasNewDbVersion(app));
    }

    /** Makes the default time zone one in which it is now the given hour. */
    private static void setHourNow(int hour) {
        int offset = ((hour - (int) (System.currentTimeMillis() / 3600000 % 24)) % 24 + 24) % 24;
        offset = offset > 11 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
    }

    @Test
    public void theClockKeepsTheUnknownWeatherIconWhenTheNightBegins() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            setHourNow(12);
            WeatherClockView clock = WeatherClockView.inflate(app, null, android.view.LayoutInflater.from(app));
            android.widget.ImageView icon = clock.findViewById(R.id.weather_info);
            assertEquals(R.drawable.weather_unknown, shadowOf(icon.getDrawable()).getCreatedFromResId());
            setHourNow(22);
            java.lang.reflect.Method tick = WeatherClockView.class.getDeclaredMethod("updateTime");
            tick.setAccessible(true);
            tick.invoke(clock);
            assertEquals(R.drawable.weather_unknown, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anUnreachableServerLeavesTheUnknownWeatherRow() throws Exception {
        server.stop(0);
        final WeatherManager manager = WeatherManager.getInstance(app);
        manager.addCity(new CityKey("101010100&北京&北京"));
        await(() -> !manager.isRequesting());
        assertEquals(0, manager.getWeatherInfos().length);
        ContactInfo clock = WeatherClockView.queryWeatherInfo(app);
        assertEquals(-273, clock.labelType);
        assertEquals("无", clock.photoPath);
    }

    @Test
    public void theWeatherScreenWithTheServerDownAsksABoundedNumberOfTimes() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { asked.incrementAndGet(); ex.sendResponseHeaders(503, -1); ex.close(); });
        server.start();
        WeatherApi.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/weather";
        Actions.setCityList(app, "101010100&北京&北京,");
        Robolectric.setupActivity(WeatherMainActivity.class);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked.get() + " requests", asked.get() > 0 && asked.get() <= 2);
    }

    @Test
    public void locatingFirstInOneCityThenInAnotherGivesTheSecondCity() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<BDLocation> fixes = new ArrayList<BDLocation>();
        LocationHelper helper = new LocationHelper(app, false);
        // Beijing, then Shanghai: the host has a fix in the city when each locating starts, and reports it again
        for (double latitude : new double[] { 39.9, 31.2 }) {
            for (int i = 0; i < 2; i++) {
                Location fix = new Location(LocationManager.NETWORK_PROVIDER);
                fix.setLatitude(latitude);
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(fix);
                if (i == 0) {
                    helper.setCallback(fixes::add);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
        }
        assertEquals(2, fixes.size());
        assertEquals(31.2, fixes.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void aFixThatMovesWhileSettlingIsGivenOnceTwoFixesAgree() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<BDLocation> fixes = new ArrayList<BDLocation>();
        new LocationHelper(app, false).setCallback(fixes::add);
        for (double latitude : new double[] { 39.9, 39.91, 39.91 }) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(latitude);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(1, fixes.size());
        assertEquals(39.91, fixes.get(0).getLatitude(), 1e-9);
    }
}
