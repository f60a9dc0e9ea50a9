package com.renralia.elauncher.remotelocation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.Button;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.LauncherSubSettings;
import com.renralia.elauncher.remotelocation.getserial_num.DirectorActivity;
import com.renralia.elauncher.remotelocation.getserial_num.FocusActivity;
import com.renralia.elauncher.remotelocation.getserial_num.RemoteLocationActivity;
import com.renralia.elauncher.remotelocation.support.network.entity.DownImageService;
import com.renralia.elauncher.remotelocation.weixin.jpush.JpushReceiver;
import com.renralia.haolauncher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteLocationJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ReplacementServer.start(0, data.getRoot());
        UpLoadLocationService.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/remotelocation/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SharedPreferences bind() {
        return app.getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE);
    }

    /** Runs the started service's command as its worker thread does (network off the main thread). */
    private void runService(final Intent command) throws Exception {
        final UpLoadLocationService service = Robolectric.buildService(UpLoadLocationService.class, command).create().get();
        Thread worker = new Thread() {
            @Override
            public void run() {
                service.onHandleIntent(command);
            }
        };
        worker.start();
        worker.join(10000);
        ShadowLooper.idleMainLooper();
    }

    private List<String> serverFile(String name) throws Exception {
        return Files.readAllLines(new File(data.getRoot(), "remotelocation/" + name).toPath());
    }

    @Test
    public void remoteLocationScreenAsksTheServerForASerialAndShowsIt() throws Exception {
        Robolectric.buildActivity(DirectorActivity.class).setup();
        ShadowLooper.idleMainLooper();
        String number = bind().getString("hll_num", null);
        assertEquals(JPushInterface.getRegistrationID(app), number);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteLocationActivity.class.getName(), screen.getComponent().getClassName());

        RemoteLocationActivity activity = Robolectric.buildActivity(RemoteLocationActivity.class, screen).setup().get();
        activity.findViewById(R.id.btn_action).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("get_serial", command.getStringExtra("str"));
        runService(command);

        String serial = serverFile("serials.txt").get(0);
        assertEquals(number, serial.split("\t")[0]);
        assertEquals(serial.split("\t")[1], ((Button) activity.findViewById(R.id.btn_action)).getText().toString());

        // left unanswered, with a tick late into the last second: the countdown ends and stops the upload
        ShadowSystemClock.advanceBy(Duration.ofMillis(59500));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("android.intent.stop_upload_location_service", shadowOf(app).getBroadcastIntents()
                .get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertEquals(app.getString(R.string.button1), ((Button) activity.findViewById(R.id.btn_action)).getText().toString());
        activity.finish();
    }

    @Test
    public void serverDownGivesTheButtonBackWithoutASerial() throws Exception {
        bind().edit().putString("hll_num", "42").commit();
        RemoteLocationActivity activity = Robolectric.buildActivity(RemoteLocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_action).performClick();
        server.stop(0);
        runService(shadowOf(app).getNextStartedService());
        Button button = (Button) activity.findViewById(R.id.btn_action);
        assertEquals(app.getString(R.string.button1), button.getText().toString());
        assertTrue(button.isShown());
        activity.finish();
    }

    @Test
    public void lowBatteryBroadcastReachesUpLoadLocationServiceWithLowerbattery() throws Exception {
        bind().edit().putBoolean("bind_sucess", true).putString("hll_num", "42").commit();
        // the launcher's own 20 % alert has been shown already
        app.getSharedPreferences("battery_file", Context.MODE_PRIVATE).edit().putBoolean("lowbattery_20", true).commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(120.25);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        Constructor<?> make = Class.forName("com.renralia.elauncher.BatteryLevelReceiver").getDeclaredConstructor(ELauncher.class);
        make.setAccessible(true);
        BroadcastReceiver battery = (BroadcastReceiver) make.newInstance((Object) null);
        battery.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(UpLoadLocationService.class.getName(), command.getComponent().getClassName());
        assertEquals("lowerbattery", command.getStringExtra("str"));

        runService(command);
        assertEquals("42\t15\t30.5\t120.25", serverFile("uploads.txt").get(0));
        assertTrue(app.getSharedPreferences("battery_file", Context.MODE_PRIVATE).getBoolean("isUploadBattery", false));
    }

    @Test
    public void whileBoundTheLocationIsUploadedOnTheAlarmUntilUnbound() throws Exception {
        bind().edit().putBoolean("bind_sucess", true).putString("hll_num", "42").commit();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.sendBroadcast(new Intent("android.intent.upload_location_service"));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        Intent upload = shadowOf(alarm.operation).getSavedIntent();
        runService(upload);
        assertEquals("42\t\t\t", serverFile("uploads.txt").get(0));

        app.sendBroadcast(new Intent("android.intent.stop_upload_location_service"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // unbound by a push: the next alarm uploads nothing and ends the schedule
        app.sendBroadcast(new Intent("android.intent.bindweixin_SETALARM"));
        ShadowLooper.idleMainLooper();
        bind().edit().putBoolean("bind_sucess", false).commit();
        runService(upload);
        assertEquals(1, serverFile("uploads.txt").size());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void qrItemOpensFocusActivity() {
        LauncherSubSettings settings = Robolectric.buildActivity(LauncherSubSettings.class).setup().get();
        settings.findViewById(R.id.qr_code).performClick();
        assertEquals(FocusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.finish();
    }

    @Test
    public void pushedMessagesBindThePhoneAndQueueCloudAlbumImages() throws Exception {
        JpushReceiver receiver = new JpushReceiver();
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"type\":\"bind\",\"nickname\":\"儿子\",\"headimgurl\":\"http://127.0.0.1/h.jpg\"}"));
        assertTrue(bind().getBoolean("bind_sucess", false));
        assertTrue(bind().getBoolean("isfirst", false));

        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"type\":\"image\",\"url\":\"http://127.0.0.1/a.jpg\",\"urlid\":\"7\",\"nickname\":\"儿子\"}"));
        assertEquals(DownImageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        android.os.Bundle record = JpushReceiver.queryLatestRecord(app);
        assertEquals("7", record.getString("urlid"));
        JpushReceiver.deleteRecord(record.getString("id"), app);
        assertEquals("", JpushReceiver.queryLatestRecord(app).getString("url"));

        // a message that is not JSON changes nothing
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "x"));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
