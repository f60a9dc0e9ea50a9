package com.renralia.elauncher.salf_liuliang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer_oem_module.sdk.SdkServiceReset;
import com.renralia.elauncher.phone.FloatWindow;
import com.renralia.elauncher.phone.PhoneStateReceiver;
import com.renralia.elauncher.salf_liuliang.DialogActivity;
import com.renralia.elauncher.salf_liuliang.MainActivity;
import com.renralia.elauncher.salf_liuliang.NumberLocationActivity;
import com.renralia.elauncher.salf_liuliang.PhoneIntercept;
import com.renralia.elauncher.salf_liuliang.store.OperatorTrafficParser;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.TrafficParser;
import com.renralia.elauncher.sms.FakeSmsProvider;
import com.renralia.haolauncher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import replacement.ReplacementServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkServiceReset.shutDown(app);
        PrefsUtils.setString(app, "yunyingshang", "中国移动");
        PrefsUtils.setString(app, "number_location", "北京");
        PrefsUtils.setBoolean(app, "onOffClick", true);
    }

    private void inbox(String from, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    }

    @Test
    public void carrierReplyInTheSmsProviderShowsUsedOfTotalOnTheLimiterScreen() throws Exception {
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.renralia.elauncher.salf_liuliang.service.MyService",
                shadowOf(app).getNextStartedService().getAction());
        // the service's SMS watch, as MyService.onCreate registers it
        app.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                new SmsObserver(new Handler(Looper.getMainLooper()), app, ""));

        inbox("10086", "尊敬的客户，您好！截至12月16日，您本月国内通用流量共500M，已使用120M，还剩余380M。");
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && PrefsUtils.getFloat(app, "used_liuLiang") == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("120 MB", ((TextView) screen.findViewById(R.id.tv_used_number)).getText().toString());
        assertEquals("500 MB", ((TextView) screen.findViewById(R.id.tv_all_number)).getText().toString());
    }

    @Test
    public void aReplyFromAnotherNumberOrWithoutTheTrafficSentenceChangesNothing() throws Exception {
        SmsObserver observer = new SmsObserver(new Handler(Looper.getMainLooper()), app, "");
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        inbox("10010", "上网流量总量500M，已用120M，剩余380M");
        observer.updateUsageFromSms("您的话费余额为20元", app);
        assertEquals(0, PrefsUtils.getInt(app, "total_liuLiang"));
        // Hainan's and Tianjin's mobile replies come from their own numbers
        assertEquals("1008610600", observer.mapNumberForRegion("海南", "10086"));
        assertEquals("10010", observer.mapNumberForRegion("海南", "10010"));
    }

    @Test
    public void carrierReplyRules() throws Exception {
        SmsObserver observer = new SmsObserver(new Handler(Looper.getMainLooper()), app, "");
        // units: G is 1024 M, K is 1/1024 M; used = total - left when a total is known
        observer.updateUsageFromSms("您本月国内通用流量共2G，已使用512K，还剩余1.5G。", app);
        assertEquals(2048, PrefsUtils.getInt(app, "total_liuLiang"));
        assertEquals(512f, PrefsUtils.getFloat(app, "used_liuLiang"), 0.01f);
        // used above the total is capped at the total
        observer.updateUsageFromSms("流量共100M，已使用150M，还剩余0M", app);
        assertEquals(100f, PrefsUtils.getFloat(app, "used_liuLiang"), 0.01f);
        // a used-up plan without numbers keeps the known total and marks all of it used
        PrefsUtils.setFloat(app, "used_liuLiang", 3);
        observer.updateUsageFromSms("您本月国内通用流量共100M，现已使用完毕", app);
        assertEquals(100f, PrefsUtils.getFloat(app, "used_liuLiang"), 0.01f);
        // the other carriers' wording
        PrefsUtils.setString(app, "yunyingshang", "中国电信");
        observer.updateUsageFromSms("您好，本月流量共1G；已用200M；可用824M", app);
        assertEquals(1024, PrefsUtils.getInt(app, "total_liuLiang"));
        assertEquals(200f, PrefsUtils.getFloat(app, "used_liuLiang"), 0.01f);
        assertEquals(0, TrafficParser.parseTrafficInt("没有流量信息", "流量共[0-9]{1,}M", "共"));
        assertEquals(1536, OperatorTrafficParser.parseUnicomTotal("上网流量(1.5GB)"));
    }

    @Test
    public void crossing95PercentOpensTheNoDataDialogAndCuttingKeepsDataOffAndTheDialogClosed() throws Exception {
        // the host's mobile data is on
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        shadowOf(phone).setDataEnabled(true);
        PrefsUtils.setInt(app, "total_liuLiang", 100);
        PrefsUtils.setFloat(app, "used_liuLiang", 96);
        Robolectric.buildService(MyService.class).create();
        for (int i = 0; i < 60 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.nohava_offBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(phone.isDataEnabled());
        assertTrue(shown.isFinishing());
        // the next usage checks find data off and open nothing
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // the service's usage timer ends at its next run, where the SIM check is refused
        shadowOf(phone).setReadPhoneStatePermission(false);
        Thread.sleep(1200);
    }

    @Test
    public void limiterSwitchShowsItsOnImageWhenOn() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ImageView limiter = screen.findViewById(R.id.iv_switch);
        assertEquals(null, limiter.getDrawable());
        assertEquals(R.drawable.common_checkbox_enable, shadowOf(limiter.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingTheSwitchBeforeALocationIsChosenOpensThePickerAndLeavesTheSwitchOff() {
        PrefsUtils.setString(app, "number_location", "");
        PrefsUtils.setBoolean(app, "onOffClick", false);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.findViewById(R.id.iv_switch).performClick();
        assertEquals(NumberLocationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefsUtils.getBoolean(app, "onOffClick"));
    }

    @Test
    public void interceptToggleDecidesWhetherPhoneStateReceiverEndsOrShowsACrankCall() throws Exception {
        PhoneStateReceiver receiver = new PhoneStateReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Field field = PhoneStateReceiver.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(receiver);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatWindow.hide(app);

        PhoneIntercept screen = Robolectric.buildActivity(PhoneIntercept.class).setup().get();
        int shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        screen.findViewById(R.id.phone_intercept).performClick();
        assertTrue(PrefsUtils.getBoolean(app, "onOffClick_phone_intercept"));
        handler.handleMessage(Message.obtain(handler, PhoneStateReceiver.MSG_NO_NUMBER));
        assertEquals(shown, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());

        // off: the crank call is shown in the float window instead of being ended
        screen.findViewById(R.id.phone_intercept).performClick();
        handler.handleMessage(Message.obtain(handler, PhoneStateReceiver.MSG_NO_NUMBER));
        assertEquals(shown + 1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
        FloatWindow.hide(app);
    }

    @Test
    public void provincePickerStoresTheChosenProvince() {
        NumberLocationActivity picker = Robolectric.buildActivity(NumberLocationActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_numloc);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(3);
        String province = app.getResources().getStringArray(R.array.province)[3];
        row.performClick();
        assertEquals(province, PrefsUtils.getString(app, "number_location"));
        assertTrue(picker.isFinishing());
        assertFalse(PrefsUtils.getBoolean(app, "location_onoff0"));
    }
    @Test
    public void aSpamSmsIsCountedOnceForItsSender() throws Exception {
        File serverData = Files.createTempDirectory("traffic").toFile();
        File numbers = new File(serverData, "callerid/numbers.txt");
        numbers.getParentFile().mkdirs();
        Files.write(numbers.toPath(), "+8613700001111\t\tpromote sales\t12\n".getBytes(StandardCharsets.UTF_8));
        HttpServer server = ReplacementServer.start(0, serverData);
        app.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit()
                .putInt("TEST_SERVER_PORT", server.getAddress().getPort()).commit();
        try {
            // a GSM deliver PDU from 13700001111, UCS-2 text
            StringBuilder pdu = new StringBuilder("00040B813107001011F1000852216101000000");
            byte[] text = "低息贷款".getBytes("UTF-16BE");
            pdu.append(String.format("%02X", text.length));
            for (byte b : text) pdu.append(String.format("%02X", b));
            byte[] raw = new byte[pdu.length() / 2];
            for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
            Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {raw});
            new MyBroadcastReceiver().onReceive(app, received);
            new MyBroadcastReceiver().onReceive(app, received);
            assertEquals(1, PrefsUtils.getInt(app, "un_REad_smsRubish"));
            assertEquals(1, PrefsUtils.getInt(app, "un_REad_smsRubish13700001111"));
            assertEquals(2, PrefsUtils.getInt(app, "13700001111")); // 2: harassment (骚扰)
        } finally {
            server.stop(0);
            SdkServiceReset.shutDown(app);
        }
    }
}
