package com.renralia.elauncher;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.lockscreen_sdk.ResourceManagerRegistry;
import com.daltedex.smartdialer_oem_module.sdk.SdkServiceReset;
import com.fenvetor.lockscreen_threepoint.LockScreenService;
import com.renralia.elauncher.gallery.MediaTables;
import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.theme.ThemeSettingActivity;
import com.renralia.elauncher.theme.ThemeSimpleActivity;
import com.renralia.elauncher.theme.ThemeStereoActivity;
import com.renralia.elauncher.upgrade.UpdateManager;
import com.renralia.elauncher.upgrade.UpgradeReceiver;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's own screens, each started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Application app;
    private HttpServer server;
    private static final String UPDATE_URL = UpdateManager.UPDATE_URL;

    /** The system settings table, which the host doesn't serve: the data screens observe it. */
    public static class SettingsTable extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[] {"_id", "name", "value"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.setupContentProvider(SettingsTable.class, "settings");
        // the model keeps its loaded items for the process: another test's ids would clash with this one's
        ELauncherModel.items.clear();
        ELauncherModel.itemsById.clear();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        UpdateManager.UPDATE_URL = UPDATE_URL;
        SettingsPrefs.clearCache(); // the settings cache outlives this test's preferences
        ELauncherModel.items.clear();
        ELauncherModel.itemsById.clear();
    }

    @Test
    public void screensOpenWithTheirLayoutsAndTexts() {
        String[][] screens = {
            {"LauncherSubSettings", "系统设置"}, {"DesktopSubSettings", "更换壁纸"}, {"VoiceServiceActivity", "语音助手"},
            {"VoiceCommonActivity", "拨号音", "VoiceServiceModel=dial"}, {"MobileInternetSettings", "移动网络"},
            {"WifiSettingActivity", "无线网络"}, {"SafetySettings", "安全锁"}, {"IncomingCallPageActivity", "来电页面"},
            {"LockScreenSettingActivity", "锁屏"}, {"theme.ThemeSettingActivity", "立体主题"},
            {"theme.ThemeSimpleActivity", "设为当前主题"}, {"theme.ThemeStereoActivity", "下载主题"},
            {"SelectAppActivity", "更多应用"}, {"SelectToolsBoxActivity", "工具箱"}, {"DalvoTor", "服务"},
            {"AboutActivity", "检查更新"}, {"SuggestionActivity", "发送"}, {"HelpActivity", "帮助"},
            {"InternetActivity", "上网"}, {"LowBatteryActivity", "知道了"},
            {"CallReceiveDisplayActivity", "接听", "number_type=stranger", "incoming_num=10086"}};
        for (String[] screen : screens) {
            Intent intent = new Intent();
            for (int i = 2; i < screen.length; i++) {
                intent.putExtra(screen[i].split("=")[0], screen[i].split("=")[1]);
            }
            Activity activity = start("com.renralia.elauncher." + screen[0], intent).get();
            assertTrue(screen[0] + ": " + texts(activity.getWindow().getDecorView()),
                    texts(activity.getWindow().getDecorView()).contains("[" + screen[1] + "]"));
        }
        for (String trampoline : new String[] {"CameraActivity", "MusicActivity", "WeChatActivity", "UserManualActivity",
                "LianLuoMallActivity", "LifeCircleActivity", "ListenToNewsActivity"}) {
            assertTrue(trampoline, start("com.renralia.elauncher." + trampoline, new Intent()).get().isFinishing());
        }
    }

    @Test
    public void settingsScreensOpenTheScreensTheyList() {
        Object[][] rows = {{LauncherSubSettings.class, R.id.wireless, WifiSettingActivity.class},
            {LauncherSubSettings.class, R.id.internet, MobileInternetSettings.class},
            {LauncherSubSettings.class, R.id.voice_service, VoiceServiceActivity.class},
            {LauncherSubSettings.class, R.id.desktop_setting, DesktopSubSettings.class},
            {LauncherSubSettings.class, R.id.system_lock, SafetySettings.class},
            {LauncherSubSettings.class, R.id.about, AboutActivity.class},
            {DesktopSubSettings.class, R.id.lock_screen, LockScreenSettingActivity.class},
            {DesktopSubSettings.class, R.id.incoming_call_page, IncomingCallPageActivity.class},
            {DesktopSubSettings.class, R.id.theme_settings, ThemeSettingActivity.class},
            {ThemeSettingActivity.class, R.id.simple_theme_settings, ThemeSimpleActivity.class},
            {ThemeSettingActivity.class, R.id.stereo_theme_settings, ThemeStereoActivity.class}};
        for (Object[] row : rows) {
            Activity screen = start(((Class<?>) row[0]).getName(), new Intent()).get();
            while (shadowOf(app).getNextStartedActivity() != null) { }
            screen.findViewById((Integer) row[1]).performClick();
            assertEquals(((Class<?>) row[2]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void togglesChangeTheirSettingsAndShowThem() {
        boolean dial = SettingsPrefs.isDialVoiceEnabled(app);
        Activity voice = start(VoiceCommonActivity.class.getName(), new Intent().putExtra("VoiceServiceModel", "dial")).get();
        voice.findViewById(R.id.voice_common_setting).performClick();
        assertEquals(!dial, SettingsPrefs.isDialVoiceEnabled(app));
        assertChecked(!dial, voice, R.id.image_switch);

        boolean lock = SettingsPrefs.isLockEnabled(app);
        Activity safety = start(SafetySettings.class.getName(), new Intent()).get();
        safety.findViewById(R.id.safety_setting).performClick();
        assertEquals(!lock, SettingsPrefs.isLockEnabled(app));
        assertChecked(!lock, safety, R.id.image_safety);

        boolean page = SettingsPrefs.isIncomingCallPageEnabled(app);
        Activity call = start(IncomingCallPageActivity.class.getName(), new Intent()).get();
        call.findViewById(R.id.incoming_call_setting).performClick();
        assertEquals(!page, SettingsPrefs.isIncomingCallPageEnabled(app));
        assertChecked(!page, call, R.id.image_incoming_call);

        boolean screenLock = SettingsPrefs.isLockscreenEnabled(app);
        Activity lockScreen = start(LockScreenSettingActivity.class.getName(), new Intent()).get();
        lockScreen.findViewById(R.id.lock_screen_on).performClick();
        assertEquals(!screenLock, SettingsPrefs.isLockscreenEnabled(app));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Activity wifiScreen = start(WifiSettingActivity.class.getName(), new Intent()).get();
        wifiScreen.findViewById(R.id.wireless_settings).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertChecked(true, wifiScreen, R.id.image_wireless);

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(false);
        ActivityController<Activity> data = start(MobileInternetSettings.class.getName(), new Intent());
        data.get().findViewById(R.id.mobilenetwork_settings).performClick();
        confirmChoice();
        assertTrue(tm.isDataEnabled());
        data.pause().resume();
        assertChecked(true, data.get(), R.id.image_mobilenetwork);

        shadowOf(tm).setDataEnabled(false);
        Activity voiceData = start(VoiceServiceActivity.class.getName(), new Intent()).get();
        voiceData.findViewById(R.id.mobilenetwork_settings).performClick();
        confirmChoice();
        assertTrue(tm.isDataEnabled());
    }

    @Test
    public void pickedPictureIsCroppedAndSavedAsTheLockWallpaper() throws Exception {
        Robolectric.setupContentProvider(MediaTables.class, MediaStore.AUTHORITY);
        ProviderInfo documents = new ProviderInfo(); // the host's picker answers with its documents addresses
        documents.packageName = "com.android.providers.media";
        documents.name = "com.android.providers.media.MediaDocumentsProvider";
        documents.authority = "com.android.providers.media.documents";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(documents.packageName,
                documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File picture = temp.newFile("picked.png");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Robolectric.buildService(LockScreenService.class).create(); // the lock view's background source
        assertEquals(R.drawable.lockscreen_background,
                shadowOf(ResourceManagerRegistry.getResourceManager().getBackground()).getCreatedFromResId());

        Activity desktop = start(DesktopSubSettings.class.getName(), new Intent()).get();
        cropPickedPicture(desktop, R.id.change_wallpaper, Uri.fromFile(picture), picture);
        SettingsPrefs.setLockscreenEnabled(app, true);
        Activity lockSettings = start(LockScreenSettingActivity.class.getName(), new Intent()).get();
        cropPickedPicture(lockSettings, R.id.lock_screen_wall_paper, DocumentsContract.buildDocumentUri(
                documents.authority, "image:" + ContentUris.parseId(media)), picture);

        assertNotEquals(R.drawable.lockscreen_background,
                shadowOf(ResourceManagerRegistry.getResourceManager().getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappingTheDirectionRowsTextOpensTheDirectionChoice() {
        Activity desktop = start(DesktopSubSettings.class.getName(), new Intent()).get();
        int[] at = new int[2];
        desktop.findViewById(R.id.flip_text_title).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            desktop.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void moreAppsListsAppsAndAddsOneToTheDesktop() {
        Robolectric.buildActivity(ELauncher.class).create(); // the desktop that the screen adds to
        AppInfo notes = installApp("org.example.notes");
        SettingsPrefs.setLockEnabled(app, false);
        Activity more = start(SelectAppActivity.class.getName(), new Intent()).get();
        View item = itemTitled(more, notes.title.toString());
        assertFalse(ELauncherApplication.eLauncherApp.getLauncherModel().hasAppInfo(notes));
        item.findViewById(R.id.item_image).performClick();
        confirmChoice();
        assertTrue(ELauncherApplication.eLauncherApp.getLauncherModel().hasAppInfo(notes));
        assertEquals(View.VISIBLE, itemTitled(more, notes.title.toString()).findViewById(R.id.nail_icon).getVisibility());
    }

    @Test
    public void toolsBoxListsItsToolsAndAddsOneToTheDesktop() {
        Robolectric.buildActivity(ELauncher.class).create();
        ELauncherApplication.eLauncherApp.getLauncherModel().getAllAppsList().addPackage(app, app.getPackageName());
        SettingsPrefs.setLockEnabled(app, false);
        Activity tools = start(SelectToolsBoxActivity.class.getName(), new Intent()).get();
        View exit = itemTitled(tools, app.getString(R.string.exit_launcher));
        AppInfo exitApp = (AppInfo) exit.findViewById(R.id.item_image).getTag();
        exit.findViewById(R.id.item_image).performClick();
        confirmChoice();
        assertTrue(ELauncherApplication.eLauncherApp.getLauncherModel().hasAppInfo(exitApp));
    }

    @Test
    public void servicesGridOpensTheFeedbackScreen() {
        Activity services = start(DalvoTor.class.getName(), new Intent()).get();
        View feedback = itemTitled(services, "意见反馈");
        GridView grid = (GridView) services.findViewById(R.id.list_app_gridView);
        grid.performItemClick(feedback, 5, 5);
        assertEquals(SuggestionActivity.class.getName(),
                shadowOf(services).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void servicesScreenStaysOpenWhenAnAppIsUninstalled() {
        Activity services = start(DalvoTor.class.getName(), new Intent()).get();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(services.isFinishing());
    }

    @Test
    public void cameraTileWithoutACameraAppCloses() {
        shadowOf(app).checkActivities(true);
        assertTrue(start(CameraActivity.class.getName(), new Intent()).get().isFinishing());
    }

    @Test
    public void lockedWifiScreenOpensTheSystemWifiSettings() {
        SettingsPrefs.IS_LOCKED = true;
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        try {
            Activity wifi = start(WifiSettingActivity.class.getName(), new Intent()).get();
            assertEquals("android.settings.WIFI_SETTINGS", shadowOf(wifi).getNextStartedActivity().getAction());
        } finally {
            SettingsPrefs.IS_LOCKED = false;
        }
    }

    @Test
    public void wallpaperThatCannotBeWrittenIsSkipped() {
        File blocked = new File(DesktopSubSettings.wallpaperDir, "lock_wallpaper.png");
        blocked.delete();
        new File(blocked, "taken").mkdirs(); // a folder stands where the file goes
        DesktopSubSettings.saveWallpaper(Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888));
        assertTrue(new File(blocked, "taken").delete() && blocked.delete()); // the other tests save there
    }

    @Test
    public void spamCallWithoutACityShowsUnknownAsItsLocation() {
        Activity call = start(CallReceiveDisplayActivity.class.getName(), new Intent()
                .putExtra("number_type", "private").putExtra("incoming_num", "10086")).get();
        assertTrue(texts(call.getWindow().getDecorView()).contains("[10086 | " + app.getString(R.string.unknown) + "]"));
    }

    @Test
    public void calendarShowsTheDateWithLunarTextAndAlmanac() throws Exception {
        Field path = ELauncherModel.class.getDeclaredField("databasesPath");
        path.setAccessible(true);
        path.set(null, null); // the host gives each test a new data folder
        ELauncherModel.initCalendarDB(app);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("calendar.db").getPath(), null, 0);
        db.execSQL("insert into almanac_backup values (?, ?, ?)",
                new Object[] {new SimpleDateFormat("yyyyMMdd").format(new Date()), "出行 会友", "动土"});
        db.close();
        Activity calendar = start(CalendarActivity.class.getName(), new Intent()).get();
        assertTrue(((TextView) calendar.findViewById(R.id.lunartext)).getText().toString().startsWith("农历 "));
        assertEquals("出行 会友", ((TextView) calendar.findViewById(R.id.c_yi)).getText().toString());
        assertEquals("动土", ((TextView) calendar.findViewById(R.id.c_ji)).getText().toString());
    }

    /** The update server's reply to the launcher's version check. */
    private void serveUpdate(String reply) throws Exception {
        File data = temp.newFolder("data");
        new File(data, "update").mkdirs();
        Files.write(new File(data, "update/2222.txt").toPath(), reply.getBytes(StandardCharsets.UTF_8));
        server = ReplacementServer.start(0, data);
        UpdateManager.UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/softapi/update/newsoft.htm";
    }

    private String popupContent() {
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.content_label)).getText().toString();
    }

    @Test
    public void updateCheckReachesTheServerAndReportsANewerVersion() throws Exception {
        serveUpdate("version=9.9\ntitle=HaoLauncher\ncontent=new launcher 9.9\nfile=ELauncher.apk\n");
        new UpgradeReceiver().onReceive(app, new Intent(UpgradeReceiver.ACTION_CHECK_VERSION)); // the daily check
        waitFor(() -> UpdateManager.hasNewVersion(app));
        assertEquals("9.9", app.getSharedPreferences("about", 0).getString(UpdateManager.KEY_NEW_VERSION, null));

        Activity about = start(AboutActivity.class.getName(), new Intent()).get();
        about.findViewById(R.id.btn_action).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals("new launcher 9.9", popupContent());
        confirmChoice(); // install
        confirmChoice(); // without Wi-Fi
        UpdateManager manager = ((AboutActivity) about).updateManager;
        assertEquals(new File(manager.getDownloadPath(), manager.getFileName()).getPath(),
                lastDownload(about).getDestination().getPath());

        Activity settings = start(LauncherSubSettings.class.getName(), new Intent()).get();
        assertTrue(texts(settings.getWindow().getDecorView()).contains("[" + app.getString(R.string.dialog_update_title) + "]"));
    }

    @Test
    public void updateCheckTakesVersionPartsAsNumbers() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.9";
        serveUpdate("version=1.0.10\nfile=ELauncher.apk\n");
        new UpgradeReceiver().onReceive(app, new Intent(UpgradeReceiver.ACTION_CHECK_VERSION));
        waitFor(() -> UpdateManager.hasNewVersion(app));
        assertEquals("1.0.10", app.getSharedPreferences("about", 0).getString(UpdateManager.KEY_NEW_VERSION, null));
        assertTrue(UpdateManager.hasNewVersion(app));
    }

    @Test
    public void aBackgroundCheckOffersAVersionAlreadyDownloaded() throws Exception {
        serveUpdate("version=9.9\ntitle=HaoLauncher\ncontent=new launcher 9.9\nfile=ELauncher.apk\n");
        Activity about = start(AboutActivity.class.getName(), new Intent()).get();
        UpdateManager manager = ((AboutActivity) about).updateManager;
        File apk = new File(manager.getDownloadPath(), manager.getFileName());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        android.content.pm.PackageInfo downloaded = new android.content.pm.PackageInfo();
        downloaded.packageName = app.getPackageName();
        downloaded.versionName = "9.9";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), downloaded);
        manager.setMode(UpdateManager.MODE_BACKGROUND);
        manager.startCheck(false);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals("new launcher 9.9", popupContent());
    }

    @Test
    public void serviceAndToolDownloadsAreEnqueuedAndTheFinishedFileIsInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity services = start(DalvoTor.class.getName(), new Intent()).get();
        ((GridView) services.findViewById(R.id.list_app_gridView)).performItemClick(null, 2, 2); // mall, not installed
        confirmChoice();
        File mall = new File(LauncherUtilities.getApkDirectory(), "llsc.apk");
        assertEquals(mall.getPath(), lastDownload(services).getDestination().getPath());
        mall.getParentFile().mkdirs();
        mall.createNewFile();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                lastDownload(services).getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(mall), shadowOf(app).getNextStartedActivity().getData());

        ELauncherApplication.eLauncherApp.getLauncherModel().getAllAppsList().add(new AppInfo(app.getPackageManager(), // as the loader lists it
                app.getPackageManager().resolveActivity(new Intent(app, HelpActivity.class), 0),
                ELauncherApplication.eLauncherApp.getLauncherCallbacks(), new java.util.HashMap<Object, CharSequence>()));
        Activity tools = start(SelectToolsBoxActivity.class.getName(), new Intent()).get();
        View help = itemTitled(tools, app.getString(R.string.help));
        GridView grid = (GridView) tools.findViewById(R.id.list_app_gridView);
        grid.performItemClick(help, grid.indexOfChild(help), 0);
        confirmChoice();
        File manual = new File(LauncherUtilities.getApkDirectory(), "usermanual.apk");
        assertEquals(manual.getPath(), lastDownload(tools).getDestination().getPath());
        manual.createNewFile();
        grid.performItemClick(help, grid.indexOfChild(help), 0);
        confirmChoice();
        assertEquals(Uri.fromFile(manual), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void stereoThemeImagesComeFromTheServer() throws Exception {
        File data = temp.newFolder("data");
        new File(data, "theme/drawable-hdpi").mkdirs();
        Files.write(new File(data, "theme/drawable-hdpi/launcher_bg_1.jpg").toPath(), new byte[] {1, 2, 3});
        server = ReplacementServer.start(0, data);
        Field dir = ThemeStereoActivity.class.getDeclaredField("externalDir");
        dir.setAccessible(true);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
        Activity stereo = start(ThemeStereoActivity.class.getName(), new Intent()).get();
        Field urls = ThemeStereoActivity.class.getDeclaredField("themeUrls"); // R.array.theme_stereo_url, at this port
        urls.setAccessible(true);
        urls.set(stereo, new String[] {"http://127.0.0.1:" + server.getAddress().getPort()
                + "/haolauncher/drawable-hdpi/launcher_bg_1.jpg"});
        stereo.findViewById(R.id.btn_action_theme).performClick();
        File image = new File(dir.get(null) + "/elauncher/theme/drawable-hdpi/launcher_bg_1.jpg");
        waitFor(() -> image.length() == 3);
        assertEquals(3, image.length());
    }

    @Test
    public void aStereoThemeWithAnImageThatFailedIsOfferedForDownloadAgain() throws Exception {
        File data = temp.newFolder("data");
        String[] folders = {"drawable-hdpi", "drawable-xhdpi", "drawable-xxhdpi"};
        for (String folder : folders) {
            new File(data, "theme/" + folder).mkdirs();
            Files.write(new File(data, "theme/" + folder + "/a.jpg").toPath(), new byte[] {1});
        }
        server = ReplacementServer.start(0, data);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
        Activity stereo = start(ThemeStereoActivity.class.getName(), new Intent()).get();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/haolauncher/";
        Field urls = ThemeStereoActivity.class.getDeclaredField("themeUrls");
        urls.setAccessible(true);
        urls.set(stereo, new String[] {base + folders[0] + "/a.jpg", base + folders[1] + "/a.jpg",
                base + folders[2] + "/a.jpg", base + folders[0] + "/missing.jpg"});
        TextView button = stereo.findViewById(R.id.btn_action_theme);
        button.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.theme_download), button.getText().toString());
    }

    @Test
    public void colourThemeIsSavedAndAnnounced() {
        Robolectric.buildActivity(ELauncher.class).setup();
        Activity theme = start(ThemeSimpleActivity.class.getName(), new Intent()).get();
        theme.findViewById(R.id.button_red).performClick();
        theme.findViewById(R.id.btn_action_theme).performClick();
        assertEquals(ThemeSimpleActivity.THEME_RED, SettingsPrefs.getTheme(app));
        assertEquals("launcher_change_theme", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(theme.isFinishing());
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        File data = temp.newFolder("data");
        server = ReplacementServer.start(0, data);
        SuggestionActivity suggestion = (SuggestionActivity) start(SuggestionActivity.class.getName(), new Intent()).get();
        suggestion.feedbackUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/softapi/fb/fb.htm";
        suggestion.contentInput.setText("字太小");
        suggestion.findViewById(R.id.send).performClick();
        File received = new File(data, "feedback/received.txt");
        waitFor(received::exists);
        assertEquals("字太小\t\t" + app.getString(R.string.version_name) + "\t0000\n",
                new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void lowBatteryAlertsOncePerBandUntilCharging() {
        ELauncher launcher = Robolectric.buildActivity(ELauncher.class).create().get();
        BatteryLevelReceiver receiver = new BatteryLevelReceiver(launcher);
        int[] levels = {30, 15, 14, 9, 5};
        boolean[] alerts = {false, true, false, true, false};
        for (int i = 0; i < levels.length; i++) {
            receiver.onReceive(app, battery(levels[i], BatteryManager.BATTERY_STATUS_DISCHARGING));
            assertEquals("level " + levels[i], alerts[i], nextStarted(launcher, LowBatteryActivity.class));
        }
        receiver.onReceive(app, battery(6, BatteryManager.BATTERY_STATUS_CHARGING));
        assertFalse(nextStarted(launcher, LowBatteryActivity.class));
        receiver.onReceive(app, battery(18, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertTrue(nextStarted(launcher, LowBatteryActivity.class));

        Activity page = start(LowBatteryActivity.class.getName(), new Intent()).get();
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("18"));
        ((LowBatteryActivity) page).batteryReceiver.onReceive(page, battery(18, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(page.isFinishing());
    }

    @Test
    public void ringingCallOpensTheCallerPageOnlyWhenItIsOn() throws Exception {
        // the caller-ID service starts on this application, with its sample attribution data
        SdkServiceReset.shutDown(app);
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "15857101234");
        SettingsPrefs.setIncomingCallPageEnabled(app, false);
        new HLLReceiveBackground().onReceive(app, ringing);
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingsPrefs.setIncomingCallPageEnabled(app, true);
        new HLLReceiveBackground().onReceive(app, ringing);
        Intent page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(CallReceiveDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("15857101234", page.getStringExtra("incoming_num"));
        Activity display = Robolectric.buildActivity(CallReceiveDisplayActivity.class, page).setup().get();
        assertTrue(texts(display.getWindow().getDecorView()).contains("15857101234"));
        assertTrue(texts(display.getWindow().getDecorView()).contains("浙江杭州"));

        // answered: the page closes and the connected screen opens
        new HLLReceiveBackground().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isFinishing());
        assertEquals(CallConnectedDisplay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> start(String className, Intent intent) {
        try {
            intent.setClassName(app, className);
            return (ActivityController<Activity>) Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(className), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Change wallpaper, then the gallery; the picker answers with the address, the crop with its picture. */
    private void cropPickedPicture(Activity screen, int rowId, Uri picked, File expected) {
        screen.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_menu))
                .performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list))
                .performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.fromFile(expected), crop.getData());
        File saved = new File(DesktopSubSettings.wallpaperDir, "lock_wallpaper.png");
        saved.delete();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(6, 9, Bitmap.Config.ARGB_8888)));
        assertTrue(saved.exists());
    }

    /** Presses OK in the choice dialog the screen showed last. */
    private void confirmChoice() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppInfo installApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ELauncherApplication.eLauncherApp.getLauncherModel().getAllAppsList().addPackage(app, packageName);
        for (AppInfo info : ELauncherApplication.eLauncherApp.getLauncherModel().getAllAppsList().data) {
            if (info.componentName.equals(main)) return info;
        }
        throw new AssertionError("not listed: " + main);
    }

    private static View itemTitled(Activity activity, String title) {
        GridView grid = (GridView) activity.findViewById(R.id.list_app_gridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + texts(grid));
    }

    /** The last download the screen enqueued. */
    private static ShadowDownloadManager.ShadowRequest lastDownload(Activity screen) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
    }

    private static void assertChecked(boolean on, Activity activity, int imageId) {
        ImageView image = (ImageView) activity.findViewById(imageId);
        assertEquals(on ? R.drawable.common_checkbox_enable : R.drawable.common_checkbox_disable,
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean nextStarted(Activity from, Class<?> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null && target.getName().equals(next.getComponent().getClassName());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
