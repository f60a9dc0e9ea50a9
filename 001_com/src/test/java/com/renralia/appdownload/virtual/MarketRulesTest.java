package com.renralia.appdownload.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.renralia.appdownload.act.MarketJobsTest;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.online.DownloadDispatcher;
import com.renralia.appdownload.online.DownloadListener;
import com.renralia.appdownload.online.DownloadManager2;
import com.renralia.appdownload.online.OnlineServiceAgent;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.virtual.model.VirtualCellItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the market's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    @Before
    public void setUp() throws Exception {
        MarketJobsTest.resetSingletons();
    }

    @Test
    public void aCategoryIsDueOncePerCalendarDay() {
        Context ctx = RuntimeEnvironment.getApplication();
        VirtualCellManager m = VirtualCellManager.getInstance(ctx);
        assertTrue("never pulled", m.isCacheDue(VirtualCellManager.TYPE_GAMES));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        DeviceInfo.putLongPref(ctx, today.getTimeInMillis(), "pref_success_pull_vc_games");
        assertFalse("pulled earlier today", m.isCacheDue(VirtualCellManager.TYPE_GAMES));
        today.add(Calendar.MINUTE, -10);
        DeviceInfo.putLongPref(ctx, today.getTimeInMillis(), "pref_success_pull_vc_games");
        assertTrue("pulled just before midnight", m.isCacheDue(VirtualCellManager.TYPE_GAMES));
        assertFalse("no such category", m.isCacheDue(99));
    }

    @Test
    public void replyParsing() {
        String app = "{name:\"A\",ad:\"about\",appid:7,version:\"2.0\",apksize:10,packagename:\"p.a\","
                + "classname:\"p.a.Main\",Apppic:\"i/a.png\",Applink:\"http://cdn/a.apk\"}";
        ArrayList<VirtualCellItem> items = JsonAppParser.parseAppList(
                "{RetCode:0,Body:{address:\"http://host/f/\",ACID:\"1\",AppList:[" + app + ",{name:\"no keys\"}]}}", 1001);
        assertEquals(1, items.size());
        VirtualCellItem a = items.get(0);
        assertEquals("http://host/f/i/a.png", a.iconUrl);
        assertEquals("http://cdn/a.apk", a.downloadUrl);
        assertEquals(7, a.appId);
        assertEquals(1001, a.category);
        assertTrue(JsonAppParser.parseAppList("{Body:{AppList:[" + app + "]}}", 1001).isEmpty());
        assertNull(JsonAppParser.parseAppList(null, 1001));

        assertTrue(ResponseParser.isRetCodeOk("{RetCode:0,Body:{}}"));
        assertFalse(ResponseParser.isRetCodeOk("{RetCode:1}"));
        assertFalse(ResponseParser.isRetCodeOk("<html>502</html>"));
    }

    @Test
    public void aFileAlreadyWholeCompletesWithoutAsking() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Files.write(ctx.getFileStreamPath("p.whole.apk").toPath(), new byte[300]);
        long[] start = {-1};
        boolean[] ok = {false};
        CountDownLatch done = new CountDownLatch(1);
        DownloadDispatcher.getInstance(ctx).addListener(new DownloadListener() {
            public void onStart(Context c, String id, long from, long total) {
                start[0] = from;
            }

            public void onProgress(Context c, String id, long have, long total) {
            }

            public void onComplete(Context c, String id, String file, boolean success, boolean stopped, boolean cancelled) {
                ok[0] = success;
                done.countDown();
            }
        });
        // nothing listens on that port: a request would fail
        DownloadManager2.getInstance(ctx).enqueue(OnlineServiceAgent.getInstance(ctx), "9", "http://127.0.0.1:9/x.apk",
                "9", 300, "Whole", "p.whole", 0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(300, start[0]);
        assertTrue(ok[0]);
        assertEquals(300, new File(ctx.getFilesDir(), "p.whole.apk").length());
    }

    @Test
    public void aTenthMinorReleaseIsNewerThanTheNinth() {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.ten";
        installed.versionName = "1.9";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "p.ten";
        shadowOf(ctx.getPackageManager()).installPackage(installed);
        assertTrue(AppUtils.isNewerVersion(ctx, new Intent().setClassName("p.ten", "p.ten.Main"), "1.10"));
    }

    @Test
    public void withoutAMobileRadioMobileDataIsOff() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(AppUtils.isMobileConnected(ctx));
    }

    @Test
    public void anItemUpdateWithAnOrSelectionChangesThatItemOnly() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("appid", "1");
        Uri first = cr.insert(VirtualAppColumns.CONTENT_URI_SILENT, row);
        row.put("appid", "2");
        cr.insert(VirtualAppColumns.CONTENT_URI_SILENT, row);
        ContentValues paused = new ContentValues();
        paused.put("isDownloadPause", 1);
        assertEquals(1, cr.update(first, paused, "appid = ? or appid = ?", new String[] {"1", "2"}));
    }

    @Test
    public void aFinishedDownloadThatIsNoApkLeavesNoOngoingNotification() {
        Context ctx = RuntimeEnvironment.getApplication();
        VirtualDownloadManager vdm = VirtualDownloadManager.getInstance(ctx);
        AppItem item = new AppItem();
        item.appId = "8";
        item.title = "Broken";
        item.size = 100;
        item.intent = new Intent().setClassName("p.broken", "p.broken.Main");
        vdm.showDownloadNotification(item);
        vdm.onComplete(ctx, "8", ctx.getFileStreamPath("p.broken.apk").getPath(), true, false, false);
        assertNull(shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8));
        assertFalse(vdm.getDownloadCells().containsKey("8"));
    }
}
