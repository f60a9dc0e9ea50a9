package com.renralia.appdownload.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renralia.appdownload.PackageReceiver;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.online.DownloadDispatcher;
import com.renralia.appdownload.online.DownloadListener;
import com.renralia.appdownload.online.DownloadManager2;
import com.renralia.appdownload.online.OnlineServiceAgent;
import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.service.DXInstallService;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.virtual.TokenUtils;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.appdownload.virtual.VirtualDownloadManager;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/** The market's jobs against the replacement server: one recommended app, two games. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    static final String GAME_B = "com.example.gameb";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    HttpServer server;
    File data;
    byte[] apk = new byte[6000];

    /** Old singletons stay reachable: a collected DownloadDispatcher's finalize() would drop the live one. */
    static final List<Object> RETIRED = new ArrayList<>();

    /** The market's singletons keep the context of the test that made them: each test starts afresh. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {VirtualCellManager.class, VirtualDownloadManager.class,
                DownloadDispatcher.class, OnlineServiceAgent.class, DownloadManager2.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            RETIRED.add(f.get(null));
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        data = tmp.newFolder();
        File files = new File(data, "market/files");
        files.mkdirs();
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(files, name))) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        new Random(7).nextBytes(apk);
        Files.write(new File(files, "b.apk").toPath(), apk);
        Files.write(new File(data, "market/catalogue.txt").toPath(), Arrays.asList(
                "315310309\t" + entry("Rec A", 101, "com.example.reca", "a"),
                "315310306\t" + entry("Game B", 102, GAME_B, "b"),
                "315310306\t" + entry("Game C", 103, "com.example.gamec", "c")), StandardCharsets.UTF_8);
        server = ReplacementServer.start(0, data);
        TokenUtils.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/market";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static String entry(String name, int id, String pkg, String file) {
        return "{\"name\":\"" + name + "\",\"ad\":\"about " + name + "\",\"appid\":" + id + ",\"version\":\"1.0\","
                + "\"apksize\":6000,\"packagename\":\"" + pkg + "\",\"classname\":\"" + pkg + ".Main\","
                + "\"Apppic\":\"" + file + ".png\",\"Applink\":\"" + file + ".apk\"}";
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    MoreAppACT category(int apkType) {
        return Robolectric.buildActivity(MoreAppACT.class, new Intent().putExtra("apk_type", apkType)).setup().get();
    }

    String reports() throws Exception {
        File f = new File(data, "market/reports.txt");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static NetworkInfo offline() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                false, NetworkInfo.State.DISCONNECTED);
    }

    void confirmPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void homeListsTheRecommendedApp() throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView list = act.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        AppItem item = (AppItem) list.getAdapter().getItem(0);
        assertEquals("Rec A", item.title.toString());
        assertNotNull(item.getIcon());
    }

    @Test
    public void categoryListsItsTwoApps() throws Exception {
        MoreAppACT act = category(1001);
        assertTrue(act.loadingDialog.isShowing());
        ListView list = act.findViewById(R.id.appList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(act.loadingDialog.isShowing());
        assertFalse(VirtualCellManager.getInstance(app).isCacheDue(10));
    }

    @Test
    public void progressOfAnItemBeyondTheShrunkListIsStillShown() throws Exception {
        MoreAppACT act = category(1001);
        ListView list = act.findViewById(R.id.appList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        AppItem item = (AppItem) list.getAdapter().getItem(1);
        new MoreAppDownloadListener(act, 5, item).onProgress(app, item.appId, 10, 6000);
        assertEquals(10, item.progress);
    }

    @Test
    public void downloadPausesAndResumesFromItsByteThenHandsTheApkToTheInstaller() throws Exception {
        MoreAppACT act = category(1001);
        ListView list = act.findViewById(R.id.appList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int pos = GAME_B.equals(((AppItem) list.getAdapter().getItem(0)).packageName) ? 0 : 1;
        String target = AppConstants.APK_DIR + GAME_B + ".apk";
        PackageInfo info = new PackageInfo();
        info.packageName = GAME_B;
        info.versionName = "1.0";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target, info);
        // holds the transfer at its first progress report until the test has paused it
        CountDownLatch atFirst = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        VirtualDownloadManager.getInstance(app).addCallback(new DownloadListener() {
            public void onStart(Context c, String id, long from, long total) {
            }

            public void onProgress(Context c, String id, long done, long total) {
                if (atFirst.getCount() > 0) {
                    atFirst.countDown();
                    try {
                        go.await(15, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            public void onComplete(Context c, String id, String file, boolean ok, boolean stopped, boolean cancelled) {
            }
        });

        list.performItemClick(null, pos, pos);
        confirmPopup(); // download?
        confirmPopup(); // on mobile data?
        assertTrue(atFirst.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102));
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.moreLoadProgress).getVisibility());

        list.performItemClick(null, pos, pos); // pause
        VirtualDownloadManager vdm = VirtualDownloadManager.getInstance(app);
        waitFor(() -> !vdm.isDownloading());
        Thread.sleep(100); // the worker has handed the pause on
        go.countDown();
        // the network drops: the receiver stops the paused transfer, the file keeps what it had
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(offline());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !DownloadManager2.getInstance(app).isQueued("102"));
        long had = app.getFileStreamPath(GAME_B + ".apk").length();
        assertTrue(had > 0 && had < apk.length);

        shadowOf(cm).setActiveNetworkInfo(net);
        waitFor(() -> ((AppItem) list.getAdapter().getItem(pos)).isPaused);
        list.performItemClick(null, pos, pos); // resume: Range from the byte it had
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent install = shadowOf(app).getNextStartedService();
        assertEquals(DXInstallService.class.getName(), install.getComponent().getClassName());
        assertEquals(target, install.getStringExtra("install"));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(target).toPath())));
        waitFor(() -> reports().contains("download acid=315310306 appid=102"));
    }

    @Test
    public void upgradeIconOfAnInstalledOlderAppOnACategoryDownloadsAndInstallsTheNewerOne() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = GAME_B;
        old.versionName = "0.9";
        old.applicationInfo = new android.content.pm.ApplicationInfo();
        old.applicationInfo.packageName = GAME_B;
        shadowOf(app.getPackageManager()).installPackage(old);
        String target = AppConstants.APK_DIR + GAME_B + ".apk";
        new File(target).delete();
        PackageInfo newer = new PackageInfo();
        newer.packageName = GAME_B;
        newer.versionName = "1.0";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target, newer);
        MoreAppACT act = category(1001);
        ListView list = act.findViewById(R.id.appList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int pos = GAME_B.equals(((AppItem) list.getAdapter().getItem(0)).packageName) ? 0 : 1;

        list.getAdapter().getView(pos, null, list).findViewById(R.id.item_image).performClick();
        confirmPopup(); // download?
        confirmPopup(); // on mobile data?
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent install = shadowOf(app).getNextStartedService();
        assertEquals(DXInstallService.class.getName(), install.getComponent().getClassName());
        assertEquals(target, install.getStringExtra("install"));
    }

    @Test
    public void aDownloadStartedWithoutAStartByteFetchesTheWholeFile() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        VirtualDownloadManager vdm = VirtualDownloadManager.getInstance(app);
        vdm.addCallback(new DownloadListener() {
            public void onStart(Context c, String id, long from, long total) {
            }

            public void onProgress(Context c, String id, long had, long total) {
            }

            public void onComplete(Context c, String id, String file, boolean ok, boolean stopped, boolean cancelled) {
                if (ok) {
                    done.countDown();
                }
            }
        });
        vdm.startDownload("102", apk.length, "Game B", TokenUtils.serverUrl + "/files/b.apk", GAME_B);
        waitFor(() -> done.getCount() == 0);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(app.getFileStreamPath(GAME_B + ".apk").toPath())));
    }

    @Test
    public void aRowOfADownloadedAppNotYetInstalledShowsItReadyWithoutInstallingIt() throws Exception {
        File target = new File(AppConstants.APK_DIR + GAME_B + ".apk");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME_B;
        info.versionName = "1.0";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), info);
        MoreAppACT act = category(1001);
        ListView list = act.findViewById(R.id.appList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int pos = GAME_B.equals(((AppItem) list.getAdapter().getItem(0)).packageName) ? 0 : 1;
        View row = list.getAdapter().getView(pos, null, list);
        assertNull(((android.widget.ImageView) row.findViewById(R.id.item_image)).getDrawable());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void installServiceHandsTheFileToTheInstaller() {
        Intent start = new Intent(app, DXInstallService.class).putExtra("install", "/sdcard/x.apk").putExtra("install_id", 5);
        Robolectric.buildService(DXInstallService.class, start).create().startCommand(0, 1);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/x.apk")), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void packageAddedSendsTheInstallReport() throws Exception {
        ContentValues row = new ContentValues();
        row.put("appid", "102");
        row.put("packagename", GAME_B);
        row.put("sort", 1001);
        app.getContentResolver().insert(AppDownloadContract.VirtualAppColumns.CONTENT_URI_SILENT, row);
        // delivered by hand: Robolectric registers manifest receivers without their data scheme
        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME_B)));
        waitFor(() -> reports().contains("install acid=315310306 appid=102"));
    }

    @Test
    public void withTheServerDownTheListShowsTheNetworkError() throws Exception {
        server.stop(0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(offline());
        MoreAppACT act = category(1001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(act.loadingDialog.isShowing());
        assertEquals(app.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) act.findViewById(R.id.appList)).getAdapter().getCount());
        assertTrue(VirtualCellManager.getInstance(app).isCacheDue(10));
    }
}
