package com.daltedex.smartdialer_oem_module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.phoneservice.AbsSmsType;
import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.webview.CTJavascriptInterface;
import com.daltedex.smartdialer.model.provider.LocalFileContentProviderOnline;
import com.daltedex.smartdialer.discount_info.DiscountInfoActivity;
import com.daltedex.smartdialer.websearch.CTWebSearchPageActivity;
import com.daltedex.smartdialer.websearch.PermissionQueryDialog;
import com.daltedex.smartdialer.websearch.WebSearchUrlString;
import com.daltedex.smartdialer.zxing.MipcaActivityCapture;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.update.PhoneAttrUpdater;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetailEx;
import com.daltedex.smartdialer_oem_module.sdk.element.SearchResult;
import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;
import com.daltedex.usage.UsageRecorder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.haolauncher.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class CallerIdJobsTest {
    private Context context;
    private File serverData;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkServiceReset.shutDown(context);
        serverData = Files.createTempDirectory("callerid").toFile();
        File numbers = new File(serverData, "callerid/numbers.txt");
        numbers.getParentFile().mkdirs();
        Files.write(numbers.toPath(), ("+8613911112222\t顺丰快递\texpress\t3\n"
                + "+8613700001111\t\tpromote sales\t12\n").getBytes(StandardCharsets.UTF_8));
        server = ReplacementServer.start(0, serverData);
        // the setting that points the core at the server
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit()
                .putInt("TEST_SERVER_PORT", server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        SdkServiceReset.shutDown(context);
    }

    private DalteDexPhoneService service() {
        return SdkServiceHolder.getSdkService(context);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void theServiceStartsWithTheEngine() {
        assertNotNull(service());
        assertTrue(TEngine.isInitialized());
        assertTrue(new File(context.getFilesDir(), "data").getPath().equals(service().getDataPath()));
    }

    @Test
    public void aKnownNumberGetsTheServersNameAndClass() {
        CallerIdDetail detail = service().queryCallerIdDetail(new String[]{"139 1111 2222"}, 0, 0)[0];
        assertEquals("顺丰快递", detail.getName());
        assertEquals("express", detail.getClassify());
        assertEquals(3, detail.getMarkedCount());
        assertEquals(CallerIdDetail.Source.ONLINE.ordinal(), detail.getSource());
    }

    @Test
    public void anUnknownNumberTakesTheUnknownPath() {
        CallerIdDetail detail = service().queryCallerIdDetail(new String[]{"13800000000"}, 0, 0)[0];
        assertNull(detail.getName());
        assertEquals("others", detail.getClassify());
    }

    @Test
    public void withTheServerDownTheCacheAndTheOfflinePathAnswer() {
        service().queryCallerIdDetail(new String[]{"13911112222"}, 0, 0);
        server.stop(0);
        server = null;
        // online only: the cached answer is skipped, the server can't be reached, so the cache stands
        assertEquals("顺丰快递", service().queryCallerIdDetail(new String[]{"13911112222"},
                DalteDexPhoneService.CALLERID_QUERY_STRATEGY_ONLINE_ONLY, 0)[0].getName());
        CallerIdDetail unknown = service().queryCallerIdDetail(new String[]{"13922223333"}, 0, 0)[0];
        assertEquals(CallerIdDetail.Source.EMPTY.ordinal(), unknown.getSource());
        assertEquals(SmsType.TYPE_NORMAL, service().filterSMS("hello", "13700001111", "").getType());
        // the engine's yellow pages know a shop's number and block the messages of an agent's
        CallerIdDetail shop = service().queryCallerIdDetail(new String[]{"95338"}, 0, 0)[0];
        assertEquals("顺丰速运", shop.getName());
        assertEquals(CallerIdDetail.Source.OFFLINE.ordinal(), shop.getSource());
        assertEquals(SmsType.TYPE_SPAM, service().filterSMS("x", "010 6543 2100", "").getType());
    }

    @Test
    public void aSenderTheServerMarksAsSpamIsSpam() {
        SmsType spam = service().filterSMS("低息贷款", "13700001111", "");
        assertEquals(SmsType.TYPE_SPAM, spam.getType());
        assertTrue(spam.isOnline());
        assertEquals(SmsType.TYPE_NORMAL, service().filterSMS("到了", "13911112222", "").getType());
        // the core's own filter classes as the SDK's does
        assertEquals(AbsSmsType.TYPE_SPAM, PhoneService.getInstance().filterSMS("13700001111", "低息贷款", "").getType());
    }

    @Test
    public void aFaultySmsReportReachesTheServerWithItsThreeFields() throws Exception {
        service().reportFaultySMS("周末聚餐", "13700001111", "+8613800100500");
        String report = new String(Files.readAllBytes(new File(serverData, "callerid/sms_reports.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(report, report.contains("\"content\":\"周末聚餐\"") && report.contains("\"sender\":\"13700001111\"")
                && report.contains("+8613800100500"));
    }

    @Test
    public void listedTypesMapOntoMessageTypesAndTheWhiteListWins() throws Exception {
        File data = new File(context.getFilesDir(), "data");
        data.mkdirs();
        Files.write(new File(data, "service_center").toPath(), "+8613911112222 fraud\n10690000\n".getBytes());
        Files.write(new File(data, "white_list").toPath(), "+8613700001111\n".getBytes());
        DalteDexPhoneService service = service();
        assertEquals(SmsType.TYPE_FRAUD, service.filterSMS("x", "13911112222", "").getType());
        assertEquals(SmsType.TYPE_SPAM, service.filterSMS("x", "13812345678", "10690000").getType());
        assertEquals(SmsType.TYPE_NORMAL, service.filterSMS("x", "13700001111", "").getType());
    }

    @Test
    public void attributionComesFromTheAttributionTable() throws Exception {
        File data = new File(context.getFilesDir(), "data");
        data.mkdirs();
        OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(data, "PhoneNumberAttrEx")));
        out.write("1391111 0 4999 北京移动\n".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("北京移动", service().getPhoneAttribute("13911112222"));
        assertEquals("", service().getPhoneAttribute("13911119999"));
    }

    @Test
    public void aUsersMarkIsSentAndWinsOverTheServer() throws Exception {
        service().markCallerName("13911112222", "老王");
        assertEquals("老王", service().queryCallerIdDetail(new String[]{"13911112222"}, 0, 0)[0].getName());
        String kept = new String(Files.readAllBytes(new File(serverData, "callerid/numbers.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(kept.contains("+8613911112222\t老王\texpress\t4"));
        service().unMarkCaller("13911112222");
        kept = new String(Files.readAllBytes(new File(serverData, "callerid/numbers.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("+8613911112222\t顺丰快递\texpress\t3"));
    }

    /** Starts the service with the visual keyboard on; 10086 gets the server's detail (with a coupon). */
    private DalteDexPhoneService keyboardService() throws Exception {
        Files.write(new File(serverData, "callerid/numbers.txt").toPath(), "10086\t中国移动\t\t0\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(serverData, "callerid/details.txt").toPath(),
                "10086\t{\"services\":[{\"type\":\"coupon\",\"title\":\"充值9折\",\"url\":\"http://x/c\"}]}\n".getBytes(StandardCharsets.UTF_8));
        new File(serverData, "discount").mkdirs();
        Files.write(new File(serverData, "discount/merchants.txt").toPath(),
                "*\t10086\t移动营业厅\t充100送20\thttp://x/m\n".getBytes(StandardCharsets.UTF_8));
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit().putBoolean("ENABLE_VISUAL_KEYBOARD", true).commit();
        return service();
    }

    private static View key(View keyboard, String key) {
        return ((ViewGroup) keyboard.findViewById(R.id.daltedex_visual_keyboard_keys)).findViewWithTag(key);
    }

    @Test
    public void theVisualKeyboardShowsAServiceNumbersMenuAndDials() throws Exception {
        DalteDexPhoneService service = keyboardService();
        assertTrue(service.hasVisualKeyboardView("10086"));
        assertFalse(service.hasVisualKeyboardView("13800000000"));
        List<String> dialed = new ArrayList<String>();
        View keyboard = service.getVisualKeyboardView("10086", number -> dialed.add(number));
        assertEquals("中国移动客服", ((TextView) keyboard.findViewById(R.id.daltedex_visual_keyboard_name)).getText().toString());
        key(keyboard, "1").performClick();
        assertEquals("已按：1", ((TextView) keyboard.findViewById(R.id.daltedex_visual_keyboard_text)).getText().toString());
        assertEquals("1  余额查询", ((TextView) key(keyboard, "1")).getText().toString());
        key(keyboard, "2").performClick();
        assertEquals("10086,,,12", dialed.get(0));
        keyboard.findViewById(R.id.daltedex_visual_keyboard_call).performClick();
        assertEquals("10086", dialed.get(1));
        TextView merchant = keyboard.findViewById(R.id.daltedex_visual_keyboard_merchant);
        await(() -> merchant.getText().toString().equals("移动营业厅：充100送20"));
    }

    @Test
    public void theKeyboardsCouponLineOpensTheDiscountScreen() throws Exception {
        View keyboard = keyboardService().getVisualKeyboardView("10086", number -> true);
        View coupons = keyboard.findViewById(R.id.daltedex_visual_keyboard_discount);
        await(() -> coupons.getVisibility() == View.VISIBLE);
        coupons.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DiscountInfoActivity screen = Robolectric.buildActivity(DiscountInfoActivity.class, started).setup().get();
        ListView list = screen.findViewById(R.id.discount_info);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("充值9折", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("discount_text"));
    }

    @Test
    public void theExtendedDetailComesFromTheServer() throws Exception {
        Files.write(new File(serverData, "callerid/details.txt").toPath(), ("+8613911112222\t{\"grades\":[{\"type\":\"dianping\",\"rating\":4.5}],"
                + "\"ads\":[{\"scenarios\":9,\"title\":\"顺丰\",\"small_image\":\"s\",\"large_image\":\"l\",\"url\":\"u\"}]}\n").getBytes(StandardCharsets.UTF_8));
        CallerIdDetailEx detail = service().queryCallerIdDetailEx(new String[]{"13911112222"})[0];
        assertEquals(4.5f, detail.getGrades()[0].rating, 0);
        assertEquals("顺丰", detail.getAdvertisements()[0].getTitle());
        assertEquals(9, detail.getAdvertisements()[0].getScenarios());
        assertEquals(0, service().queryCallerIdDetailEx(new String[]{"13800000000"})[0].getDynamicServices().length);
    }

    @Test
    public void theYellowPagesFindTheSampleEntriesByKeywordAndByPhonePadDigits() {
        List<SearchResult> express = service().queryYellowPage("快递", DalteDexPhoneService.SEARCH_TYPE_QWERTY);
        assertEquals(2, express.size());
        assertEquals("顺丰速运", express.get(0).getName());
        assertEquals("11183", express.get(1).getNumber());
        // s-f-s-y, the initials of shun feng su yun, on the phone pad
        List<SearchResult> pad = service().queryYellowPage("7379", DalteDexPhoneService.SEARCH_TYPE_PHONEPAD);
        assertEquals(1, pad.size());
        assertEquals("95338", pad.get(0).getNumber());
    }

    private WebView openYellowPage(Intent started) {
        Robolectric.setupContentProvider(LocalFileContentProviderOnline.class, "local.file.provider_online");
        CTWebSearchPageActivity host = Robolectric.buildActivity(CTWebSearchPageActivity.class, started).setup().get();
        View content = ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof CTWebView);
        return (WebView) content;
    }

    @Test
    public void theYellowPageScreenListsTheEntriesAndCallsOne() throws Exception {
        service().launchYellowPage(context);
        WebView page = openYellowPage(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("content://local.file.provider_online/index.html", shadowOf(page).getLastLoadedUrl());
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(shadowOf(page).getLastLoadedUrl()));
        assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("yp.js"));
        // what the page's script does: ask the core's interface for the entries, call one
        CTJavascriptInterface core = (CTJavascriptInterface) shadowOf(page).getJavascriptInterface("CTKJavaScriptHandler");
        JSONArray entries = new JSONArray(core.queryYellowPage("银行"));
        assertEquals(1, entries.length());
        assertEquals("招商银行", entries.getJSONObject(0).getString("name"));
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        core.callPhone(entries.getJSONObject(0).getString("phone"));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:95555", call.getDataString());
    }

    @Test
    public void queryDetailAndCategoryLaunchesOpenTheirPages() {
        service().launchYellowPageQuery(context, "快递");
        service().launchYellowPageDetail(context, "95338");
        service().launchYellowPageCategory(context, DalteDexPhoneService.CATEGORY_TYPE_YINHANG);
        // the last started first
        String[] pages = {"category.html?tag=%E9%93%B6%E8%A1%8C&subtype=0", "detail.html", "search.html?query=%E5%BF%AB%E9%80%92"};
        for (String expected : pages) {
            WebView page = openYellowPage(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals("content://local.file.provider_online/" + expected, shadowOf(page).getLastLoadedUrl());
            assertTrue(new File(service().getDataPath(), "webpages_online/" + Uri.parse(expected).getPath()).isFile());
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // not closed: closing a ParcelFileDescriptor stream needs java.base opened on this JVM
        return out.toByteArray();
    }

    @Test
    public void aPageSavesAnImageOnTheExternalStorageButNotIntoTheAppsOwnFolders() throws Exception {
        File image = new File(serverData, "market/files/p.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/market/files/p.png";
        CTWebView view = service().createCTWebView(Robolectric.setupActivity(Activity.class), null, 0, null, false);
        CTJavascriptInterface core = (CTJavascriptInterface) shadowOf((WebView) view).getJavascriptInterface("CTKJavaScriptHandler");
        File pictures = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures");
        assertTrue(core.saveImage(url, "p.jpg", pictures.getPath(), null));
        assertTrue(new File(pictures, "p.jpg").isFile());
        assertFalse(core.saveImage(url, "p.jpg", context.getFilesDir().getPath(), null));
        assertFalse(new File(context.getFilesDir(), "p.jpg").exists());
    }

    @Test
    public void aPagesQrScanAnswersTheTextOfTheCodeTheCameraSees() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        CTWebView view = service().createCTWebView(page, null, 0, null, false);
        ((CTJavascriptInterface) shadowOf((WebView) view).getJavascriptInterface("CTKJavaScriptHandler")).scanQRCode();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        int size = 200;
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1/shop?id=42", BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int i = 0; i < size * size; i++) frame[i] = code.get(i % size, i / size) ? 0 : (byte) 255;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/shop?id=42", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withSharingOnAPageBindsTheShareModuleAndReleasesItWhenClosed() {
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit().putBoolean("ENABLE_SHARESDK", true).commit();
        PackageInfo module = new PackageInfo();
        module.packageName = "com.daltedex.smartdialer_oem_module";
        shadowOf(context.getPackageManager()).installPackage(module);
        Activity page = Robolectric.setupActivity(Activity.class);
        CTWebView view = service().createCTWebView(page, null, 0, null, false);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit().putBoolean("ENABLE_SHARESDK", false).commit();
        service().destroyCTWebView(view);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aRingingCallIsLookedUpAhead() throws Exception {
        service();
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13911112222"));
        await(() -> !CallerCacheUtil.queryCachedCallerIdDetail("13911112222").isEmpty());
    }

    @Test
    public void theStartAndANewNetworkActivateTheInstall() throws Exception {
        service();
        await(() -> !PrefUtil.getKeyToken().isEmpty());
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit().remove("phone_service_cookie").commit();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !PrefUtil.getKeyToken().isEmpty());
    }

    @Test
    public void theBackgroundRoundUploadsTheUsageAndFetchesNewAttributionData() throws Exception {
        UsageRecorder.sServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/callerid/usage";
        File attr = new File(serverData, "phoneattr/files/PhoneNumberAttr.img");
        attr.getParentFile().mkdirs();
        Files.write(attr.toPath(), "+86769\t广东\t东莞\t0769\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(serverData, "phoneattr/phone_attr.txt").toPath(), "version=4801\nfile=PhoneNumberAttr.img\n".getBytes());
        context.getSharedPreferences("core_pref", Context.MODE_PRIVATE).edit().putInt("PHONE_ATTR_CHECK_STRATEGY", 1).commit();
        service().getPhoneAttribute("13911112222");
        File usage = new File(context.getFilesDir(), "usage_record.dat");
        assertTrue(usage.exists());
        context.sendBroadcast(new Intent("com.daltedex.smartdialer_oem_module.AUTO_UPDATE"));
        await(() -> !usage.exists() && PrefUtil.getKeyInt("phone_attr_version_code") == 4801);
        assertEquals(1, PrefUtil.getKeyInt("app_use_intervals"));
        assertTrue(new String(Files.readAllBytes(new File(service().getDataPath(), "PhoneNumberAttr.img").toPath()),
                StandardCharsets.UTF_8).contains("东莞"));
    }

    @Test
    public void aUsageRecordMadeDuringTheUploadStaysForTheNextOne() throws Exception {
        service();
        server.createContext("/usage", exchange -> {
            exchange.getRequestBody().close();
            UsageRecorder.record("call", "during", new java.util.HashMap<String, Object>());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        UsageRecorder.sServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/usage";
        UsageRecorder.record("call", "before", new java.util.HashMap<String, Object>());
        assertTrue(UsageRecorder.send());
        String left = new String(Files.readAllBytes(new File(context.getFilesDir(), "usage_record.dat").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(left, left.contains("during") && !left.contains("before"));
    }

    @Test
    public void aFailedAttributionUpdateKeepsTheOldFile() {
        File attr = new File(service().getDataPath(), "PhoneNumberAttr.img");
        assertTrue(attr.exists());
        // no downloaded file to copy
        new PhoneAttrUpdater(context, service().getDataPath()).replacePhoneAttr();
        assertTrue(attr.exists());
    }

    @Test
    public void aPackageListWithAnIncompleteCityIsNotTaken() {
        service();
        byte[] list = "[{\"city_id\":\"beijing\",\"city_name\":\"北京\"}]".getBytes(StandardCharsets.UTF_8);
        server.createContext("/data/android/default/yellowpage/", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        assertNull(YellowPageManager.getInstance().getYellowPageUpdate().getYellowPagePackages(true, true));
    }

    @Test
    public void theCarWashPageGetsTheLocationWithoutACity() {
        service();
        CorePackageManager.getDexLoader().storageSetItem("native_param_location", "(39.9,116.4)");
        service().launchYellowPageCategory(context, DalteDexPhoneService.CATEGORY_TYPE_XICHE);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/kuaiche2.html?latitude=39.9&longitude=116.4"));
    }

    @Test
    public void withoutNetworkAccessTheQueryDialogTurnsItOn() {
        DalteDexPhoneService service = service();
        service.getSettingsManager().setNetworkAccessible(false);
        assertNull(service.queryCallerIdDetail(new String[]{"13911112222"}, 0, 0)[0].getName());
        PermissionQueryDialog.startNetQuery(context, WebSearchUrlString.getCloudHomePageUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PermissionQueryDialog.class, started).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS"));
        assertEquals("顺丰快递", service.queryCallerIdDetail(new String[]{"13911112222"}, 0, 0)[0].getName());
    }

    @Test
    public void numbersAreNormalizedByTheNumberingPlan() {
        service();
        assertEquals("+8613911112222", new PhoneNumber("139-1111-2222").getNormalized());
        assertEquals("+8613911112222", new PhoneNumber("+86 139 1111 2222").getNormalized());
        assertEquals("+85212345678", new PhoneNumber("0085212345678").getNormalized());
        assertEquals("+861088886666", new PhoneNumber("010 8888 6666").getNormalized());
        assertEquals("10086", new PhoneNumber("10086").getNormalized());
        assertEquals("88886666", new PhoneNumber("01088886666").getFormatted(PhoneNumber.FORMAT_LOCAL_NOAREA));
        assertEquals("88886666", new PhoneNumber("057188886666").getFormatted(PhoneNumber.FORMAT_LOCAL_NOAREA));
        assertEquals("13911112222", new PhoneNumber("+8613911112222").getFormatted(PhoneNumber.FORMAT_NATIONAL));
        assertEquals("01088886666", new PhoneNumber("+861088886666").getFormatted(PhoneNumber.FORMAT_NATIONAL));
    }

    @Test
    public void settingsComeFromTheCoresDefaults() {
        service();
        assertTrue(PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS"));
        assertFalse(PrefUtil.getKeyBoolean("ENABLE_MULTIPROCESS"));
        assertEquals(7L * 24 * 60 * 60 * 1000, PrefUtil.getKeyLong("expired_time_calling"));
        assertEquals("127.0.0.1", PrefUtil.getKeyString("TEST_SERVER"));
        assertEquals("CN", PrefUtil.getKeyString("COUNTRY_ISO"));
        assertEquals("", PrefUtil.getKeyString("NO_SUCH_KEY"));
        PrefUtil.setKey("ENABLE_MULTIPROCESS", true);
        assertTrue(PrefUtil.getKeyBoolean("ENABLE_MULTIPROCESS"));
    }

    @Test
    public void aDownloadContinuedWhileItsTransferStillRunsIsFetchedOnce() throws Exception {
        CountDownLatch go = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                go.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("data".getBytes());
            exchange.close();
        });
        slow.start();
        File file = new File(context.getFilesDir(), "city.img");
        List<CityDataDownloader.DownloadResult> finished = new ArrayList<>();
        DownloadManager.init(context);
        int id = DownloadManager.getInstance().downloadNonApk("http://127.0.0.1:" + slow.getAddress().getPort() + "/city.img",
                file.getPath(), null, new IDownloadCallback() {
                    public void onDownloading(int progress) {
                    }

                    public void onDownloadFinished(String url, String path, CityDataDownloader.DownloadResult result) {
                        finished.add(result);
                    }
                });
        await(() -> requests.get() == 1);
        // the user pauses and resumes while the old transfer still runs
        DownloadManager.getInstance().stopDownload(id);
        DownloadManager.getInstance().continueDownload(id);
        go.countDown();
        await(() -> !finished.isEmpty());
        slow.stop(0);
        assertEquals(1, requests.get());
        assertEquals("data", new String(Files.readAllBytes(file.toPath())));
    }
}
