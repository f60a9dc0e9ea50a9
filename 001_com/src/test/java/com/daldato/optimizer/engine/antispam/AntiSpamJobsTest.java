package com.daldato.optimizer.engine.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.daldato.optimizer.engine.EngineIntentService;
import com.daldato.optimizer.engine.EngineManager;
import com.daldato.optimizer.engine.antispam.model.CommunicationRecord.SmsRecord;
import com.daldato.optimizer.engine.antispam.model.FirewallSms;
import com.daldato.optimizer.engine.antispam.model.PhoneNumberRule;
import com.renralia.elauncher.contacts.HostProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import garvorio.AntiSpamReporter;
import garvorio.AntispamDatabase;
import garvorio.AntispamPrefs;
import garvorio.BlockListManager;
import garvorio.CallAntiSpamManager;
import garvorio.EngineReset;
import garvorio.HttpClientFactory;
import garvorio.KeywordModelLoader;
import garvorio.PhoneLabelUtils;
import garvorio.ServerUrls;
import garvorio.SmsAntiSpamManager;
import replacement.ReplacementServer;

/** The anti-spam engine: SMS and call blocking by lists and keyword rules, reports, the setting. */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamJobsTest {
    private Application app;
    private HttpServer server;
    private File data;
    private final List<String> delivered = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostProvider.install();
        data = Files.createTempDirectory("engine").toFile();
        server = ReplacementServer.start(0, data);
        ServerUrls.setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/engine");
        EngineReset.reset();
        AntiSpamSettings.getInstance(app).setAntiSpamEnabled(true);
        EngineManager.getInstance(app).updateAll();
        runEngineService();
        // the phone's SMS app: it gets what the engine passes on
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                delivered.add(intent.getStringExtra("test_id"));
            }
        }, filter);
    }

    @After
    public void tearDown() throws InterruptedException {
        EngineReset.awaitEngineThreads();
        server.stop(0);
    }

    /** Runs the engine service's queued work (APP_START, list reloads) as the system would. */
    private void runEngineService() throws Exception {
        Method handle = EngineIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(EngineIntentService.class.getName())) {
                handle.invoke(Robolectric.buildService(EngineIntentService.class, i).create().get(), i);
            }
        }
    }

    /** An SMS-DELIVER PDU (UCS-2 text) as the radio hands it over. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] scts = {0x52, 0x21, 0x61, 0x01, 0x00, 0x00, 0x23};
        out.write(scts, 0, scts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    /** Sends an SMS_RECEIVED broadcast; true if the phone's SMS app got it. */
    private boolean sms(String from, String text) {
        String id = from + ":" + text;
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, text)});
        intent.putExtra("format", "3gpp");
        intent.putExtra("test_id", id);
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        return delivered.contains(id);
    }

    private int spamStored() {
        return AntispamDatabase.getInstance(app).getAllFirewallSms().size();
    }

    private void ring(String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    private void hangUp() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private boolean callBlocked(String number) {
        for (SmsRecord r : CallAntiSpamManager.getInstance(app).getCallRecords()) {
            if (number.equals(r.getNumber())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void smsByBlackAndWhiteListsAndKeywordRulesAndListChanges() throws Exception {
        BlockListManager lists = BlockListManager.getInstance(app);
        assertTrue(lists.addTypedEntry("13800138000", "推销", 3));
        assertTrue(lists.addEntry("13900139000", "同事"));
        runEngineService();

        assertFalse("black-listed: kept as spam", sms("+8613800138000", "你好"));
        assertEquals(1, spamStored());
        assertTrue("white-listed passes even with a spam word", sms("13900139000", "代开发票找我"));
        assertFalse("a stranger's message matching a keyword", sms("10655000", "本店代开发票，优惠"));
        assertEquals(2, spamStored());
        assertTrue("no rule matches", sms("10655001", "明天上午开会"));

        PhoneNumberRule black = lists.getBlackList().get(0);
        assertTrue(lists.removeEntry(black.getId()));
        runEngineService();
        assertTrue("taken off the black list", sms("+8613800138000", "你好，还是我"));
        assertEquals(2, spamStored());

        // the keyword catch is reported to the report server
        File reports = new File(data, "engine/reports.txt");
        for (int i = 0; i < 100 && !reports.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new String(Files.readAllBytes(reports.toPath()), StandardCharsets.UTF_8).contains("本店代开发票"));
    }

    @Test
    public void aLabelPatchOnTheServerIsFetchedOnWifiAndANumberItLabelsAnswersThatLabel() throws Exception {
        new File(data, "engine/files").mkdirs();
        Files.write(new File(data, "engine/updates.txt").toPath(), "antispam_phonelabel\t1\t2\tp2.zip\n".getBytes());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "engine/files/p2.zip")));
        zip.putNextEntry(new ZipEntry("p2.json"));
        zip.write("{\"tag\":{\"8\":\"快递\"},\"fromVersion\":\"1\",\"toVersion\":\"2\"}\n4001230000:快递:8\n"
                .getBytes(StandardCharsets.UTF_8));
        zip.close();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertNull(PhoneLabelUtils.queryLabelText(app, "4001230000"));
        // the label update alarm, handled by the engine service
        app.startService(new Intent(app, EngineIntentService.class)
                .setAction("com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PHONELABEL_UPDATE"));
        runEngineService();
        for (int i = 0; i < 100 && !"快递".equals(PhoneLabelUtils.queryLabelText(app, "4001230000")); i++) {
            Thread.sleep(50);
        }
        assertEquals("快递", PhoneLabelUtils.queryLabelText(app, "4001230000"));
    }

    @Test
    public void labelDownloadsStillFinishAfterTheServerAnswered404() throws Exception {
        final LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<Boolean>();
        HttpClientFactory.DownloadCallback callback = new HttpClientFactory.DownloadCallback() {
            public void onDownloadComplete(Context context, boolean success) {
                results.add(success);
            }
        };
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/engine/files/missing.zip";
        for (int i = 0; i < 3; i++) {
            HttpClientFactory.downloadFile(app, url, new File(data, "missing.zip").getPath(), callback);
            assertEquals("download " + (i + 1), Boolean.FALSE, results.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void blackListedCallIsBlockedAndNothingIsBlockedWithTheSettingOff() throws Exception {
        BlockListManager.getInstance(app).addTypedEntry("13800138000", "推销", 3);
        runEngineService();
        ring("13800138000");
        hangUp();
        assertTrue(callBlocked("13800138000"));
        ring("13700137000");
        hangUp();
        assertFalse(callBlocked("13700137000"));

        AntiSpamSettings.getInstance(app).setAntiSpamEnabled(false);
        int before = CallAntiSpamManager.getInstance(app).getCallRecords().size();
        ring("13800138000");
        hangUp();
        assertEquals(before, CallAntiSpamManager.getInstance(app).getCallRecords().size());
        assertTrue(sms("+8613800138000", "再次你好"));
        assertTrue(sms("10655000", "代开发票"));
    }

    @Test
    public void numbersAreNormalizedWithoutCountryCodeDialPrefixAndSeparators() {
        assertEquals("13800138000", PhoneNumbers.formatNumber("+8613800138000"));
        assertEquals("13800138000", PhoneNumbers.formatNumber("0086 138-0013-8000"));
        assertEquals("13800138000", PhoneNumbers.formatNumber("1795113800138000"));
        assertEquals("02161234567", PhoneNumbers.formatNumber("(021) 6123-4567"));
        assertEquals("13800138000", PhoneNumbers.trimToMobileNumber("+86 138 0013 8000"));
        assertNull(PhoneNumbers.formatNumber(null));
    }

    @Test
    public void keywordModelMatchesAWordAnywhereIgnoringCaseAndKnownNumbersSkipIt() throws Exception {
        assertEquals(1, KeywordModelLoader.getModel(app).classify("1065", "回复退订回t").spamType);
        assertEquals(0, KeywordModelLoader.getModel(app).classify("1065", "代开 发票").spamType);
        assertEquals(0, KeywordModelLoader.getModel(app).classify("1065", null).spamType);
        // a known service number is not put to the model
        assertEquals(3, SmsAntiSpamManager.getInstance(app).findSpamSms("95588", "中奖").spamType);
        // a model file without the keywords table gives no words
        File model = new File(app.getFilesDir() + "/ye_antispam", "ye_model.db");
        model.delete();
        SQLiteDatabase.openOrCreateDatabase(model, null).close();
        EngineReset.reset();
        assertEquals(0, KeywordModelLoader.getModel(app).classify("1065", "回复退订回t").spamType);
    }

    @Test
    public void aNumberQueuedWhileAReportIsSentGoesWithTheNextReport() throws Exception {
        EngineReset.awaitEngineThreads();
        server.createContext("/held/report", exchange -> {
            exchange.getRequestBody().close();
            AntiSpamReporter.reportPopMarkDialog(app, "13900000002");
            byte[] ok = "{\"responseHeader\":{\"status\":200}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        ServerUrls.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/held/report";
        AntiSpamReporter.reportPopMarkDialog(app, "13900000001");
        for (int i = 0; i < 100 && String.valueOf(AntispamPrefs.getInstance(app).getPopMarkdialogNumberList()).contains("13900000001"); i++) {
            Thread.sleep(50);
        }
        EngineReset.awaitEngineThreads();
        assertEquals(java.util.Collections.singletonList("13900000002"), AntispamPrefs.getInstance(app).getPopMarkdialogNumberList());
    }

    @Test
    public void aCallThatRingsOnceIsBlockedAfterTheCheckALongerOneIsNot() throws Exception {
        for (String n : new String[]{"17012345678", "17087654321"}) {
            ContentValues v = new ContentValues();
            v.put(CallLog.Calls.NUMBER, n);
            v.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
            v.put(CallLog.Calls.DATE, System.currentTimeMillis());
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
        }
        ring("17012345678");
        hangUp();
        for (int i = 0; i < 80 && !callBlocked("17012345678"); i++) {
            Thread.sleep(100);
        }
        assertTrue("rang once", callBlocked("17012345678"));
        ring("17087654321");
        Thread.sleep(1100);
        hangUp();
        Thread.sleep(3500);
        assertFalse("rang 1.1 s", callBlocked("17087654321"));
    }
}
