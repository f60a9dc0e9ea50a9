package com.renralia.appdownload.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renralia.appdownload.act.MarketJobsTest;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.online.DownloadDispatcher;
import com.renralia.appdownload.online.DownloadListener;
import com.renralia.appdownload.online.DownloadManager2;
import com.renralia.appdownload.online.OnlineServiceAgent;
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
}
