package com.renralia.elauncher.onekeyoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.daldato.optimizer.engine.EngineManager;
import com.daldato.optimizer.engine.process.ProcessItem;
import com.daldato.optimizer.engine.process.ProcessManager;
import com.daldato.optimizer.engine.process.ProcessScanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashManager;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashType;
import com.renralia.haolauncher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import garvorio.AdScanResult;
import garvorio.ApkMd5Info;
import garvorio.AppDataCacheManager;
import garvorio.AppTaskUtils;
import garvorio.EngineReset;
import garvorio.PackageUtils;
import garvorio.ServerUrls;
import replacement.ReplacementServer;

/** The one-key optimizer over the cleaning engine: junk, caches and processes of the host. */
@RunWith(RobolectricTestRunner.class)
public class OptimizerJobsTest {
    private Application app;
    private File sd;
    private HttpServer server;
    private Activity dialog;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        server = ReplacementServer.start(0, Files.createTempDirectory("engine").toFile());
        ServerUrls.setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/engine");
        install("com.example.news", 10051);
        install("com.example.game", 10052);
        EngineReset.reset();
        EngineManager.getInstance(app).updateAll();
    }

    @After
    public void tearDown() throws InterruptedException {
        EngineReset.awaitEngineThreads();
        server.stop(0);
    }

    private void install(String pkg, int uid) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static RunningAppProcessInfo process(String pkg, int uid, int pid) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        p.uid = uid;
        p.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        return p;
    }

    private void setProcesses(RunningAppProcessInfo... ps) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(ps));
    }

    /** Runs the dialog until it closes (engine threads post to the main looper), returns the toast. */
    private String runOptimizer() throws InterruptedException {
        ShadowToast.reset();
        dialog = Robolectric.buildActivity(OptimizerActivity.class).setup().get();
        for (int i = 0; i < 500 && !dialog.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the run ends", dialog.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theAdCacheReadsBackTheResultOfAnUnchangedPackage() {
        ApkMd5Info md5 = new ApkMd5Info("com.example.news", "a1", "b2", "c3", 100, 1, "1.0");
        md5.lastModified = PackageUtils.getLastModified(app, "com.example.news");
        AppDataCacheManager cache = AppDataCacheManager.getInstance(app);
        cache.removeCache(md5); // stores the package's hashes, as a scan does
        AdScanResult scanned = new AdScanResult("com.example.news");
        scanned.md5Info = md5;
        scanned.resultType = 1;
        scanned.result = "{\"ad\":1}";
        cache.saveScanResults(Collections.singletonList(scanned));
        List<AdScanResult> cached = cache.queryScanResults(Collections.singletonList("com.example.news"));
        assertEquals(1, cached.size());
        assertEquals("{\"ad\":1}", cached.get(0).result);
    }

    @Test
    public void theOneKeyRunEndsWithTheBootStepOverOwnBootItems() throws Exception {
        ComponentName boot = new ComponentName("com.example.news", "com.example.news.BootReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(boot);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(boot, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        runOptimizer();
        assertEquals("开机启动项清理完成", ((TextView) dialog.findViewById(R.id.toast)).getText().toString());
    }

    @Test
    public void oneKeyRunRemovesJunkKillsProcessesButKeptOnesClearsCacheAndTheSecondRunFindsNothing() throws Exception {
        File cache = write(new File(sd, "Android/data/com.example.news/cache/img.bin"), 4096);
        File residual = write(new File(sd, "UCDownloads/video.dat"), 3000);
        File residual2 = write(new File(sd, "UCMobile/offline/page.htm"), 1000);
        File log = write(new File(sd, "logs/debug.log"), 500);
        File temp = write(new File(sd, "backup/upload.tmp"), 300);
        File empty = new File(sd, "oldfolder");
        empty.mkdirs();
        File kept = write(new File(sd, "Music/song.mp3"), 700);
        // the white list as the engine service loads it: a prefix and an own entry
        Files.write(app.getFileStreamPath("process_white_list.txt").toPath(), "com.android.\ncom.example.mail\n".getBytes());
        AppTaskUtils.reloadProcessWhiteList(app);
        RunningAppProcessInfo video = process("com.example.video", 10057, 506);
        video.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        setProcesses(process("com.example.news", 10051, 501), process("com.example.game", 10052, 502),
                process("com.android.phone", 1001, 503), process("com.android.browser", 10054, 504),
                process("com.example.mail", 10055, 505), video);

        String toast = runOptimizer();
        assertTrue(toast, toast.contains("已清理缓存：4.0 KB"));
        assertTrue(toast, toast.contains("已清理软件垃圾：3.9 KB"));
        assertTrue(toast, toast.contains("已清理系统垃圾：800 B"));
        assertTrue(toast, toast.contains("已清理后台进程：2"));
        assertEquals(toast, 4, toast.split("\r\n").length);
        for (File f : new File[]{cache, residual, residual2, log, temp, empty}) {
            assertFalse(f.getPath(), f.exists());
        }
        assertTrue(kept.exists());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // the killed processes are gone from the system's list, the kept ones stay kept
        setProcesses(process("com.android.phone", 1001, 503), process("com.android.browser", 10054, 504),
                process("com.example.mail", 10055, 505), video);
        assertEquals("手机已是最佳状态", runOptimizer());
    }

    @Test
    public void trashRulesNameResidualsOfUninstalledAppsLogsTempsAndThumbnailsOnly() throws Exception {
        write(new File(sd, "UCDownloads/a.dat"), 10);          // app not installed: residual
        write(new File(sd, "qiyivideo/b.dat"), 10);
        write(new File(sd, "DCIM/.thumbnails/1.jpg"), 20);      // thumbnail
        write(new File(sd, "x/run.log"), 30);
        write(new File(sd, "x/part.tmp"), 40);
        write(new File(sd, "x/notes.txt"), 50);                 // plain file: kept
        write(new File(sd, "x/run.log.bak"), 60);               // only the last extension counts
        install("com.qiyi.video", 10053);                       // installed: its folder is no residual
        final List<TrashItem> found = new ArrayList<TrashItem>();
        final CountDownLatch done = new CountDownLatch(1);
        TrashManager.getInstance(app).scanTrash(new TrashType[]{TrashType.UNINSTALLED_APP, TrashType.THUMBNAIL,
                TrashType.LOG_FILE, TrashType.TEMP_FILE}, new TrashScanCallback() {
            public void onScanStart() {
            }

            public void onScanProgress(int percent, String path) {
            }

            public void onTrashFound(TrashItem item) {
                found.add(item);
            }

            public void onScanComplete(List<TrashItem> items) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Map<TrashType, Long> sizes = new HashMap<TrashType, Long>();
        for (TrashItem item : found) {
            Long s = sizes.get(item.type);
            sizes.put(item.type, (s == null ? 0 : s) + item.size);
        }
        assertEquals(Long.valueOf(10), sizes.get(TrashType.UNINSTALLED_APP));
        assertEquals(Long.valueOf(20), sizes.get(TrashType.THUMBNAIL));
        assertEquals(Long.valueOf(30), sizes.get(TrashType.LOG_FILE));
        assertEquals(Long.valueOf(40), sizes.get(TrashType.TEMP_FILE));
        assertEquals(4, sizes.size());
    }

    @Test
    public void processScanKeepsWhiteListedHomeAndSystemProcesses() throws Exception {
        install("com.android.browser", 10054);
        install("com.example.home", 10055);
        AppTaskUtils.loadProcessWhiteList(app);
        setProcesses(process("com.example.news", 10051, 601), process("com.android.browser", 10054, 602),
                process("com.example.launcher2", 10056, 603), process("system_server", 1000, 604));
        Map<String, Boolean> checked = scanChecked();
        assertEquals(Boolean.TRUE, checked.get("com.example.news"));
        assertEquals("white-listed prefix com.android.", Boolean.FALSE, checked.get("com.android.browser"));
        assertFalse("system uid", checked.containsKey("system_server"));
        ProcessManager.getInstance(app).setProcessPolicy("com.example.news", ProcessItem.TYPE_WHITE);
        checked = scanChecked();
        assertEquals("a kept policy wins", Boolean.FALSE, checked.get("com.example.news"));
    }

    @Test
    public void aProcessScanRightAfterStartKeepsTheDefaultLauncher() throws Exception {
        install("com.example.home", 10055);
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        // a fresh start of the app, as right after boot: no launcher looked up yet
        for (String name : new String[]{"cachedHomeTime", "cachedDefaultHomeTime"}) {
            java.lang.reflect.Field time = AppTaskUtils.class.getDeclaredField(name);
            time.setAccessible(true);
            time.setLong(null, 0);
        }
        setProcesses(process("com.example.home", 10055, 701), process("com.example.news", 10051, 702));
        Map<String, Boolean> checked = scanChecked();
        assertEquals(Boolean.TRUE, checked.get("com.example.news"));
        assertEquals("the launcher is kept", Boolean.FALSE, checked.get("com.example.home"));
    }

    /** Runs a process scan and returns whether each scanned package came out checked. */
    private Map<String, Boolean> scanChecked() {
        final Map<String, Boolean> checked = new HashMap<String, Boolean>();
        ProcessManager.getInstance(app).scanProcesses(new ProcessScanCallback() {
            public void onScanStart() {
            }

            public void onProcessScanned(ProcessItem item, int progress) {
                checked.put(item.packageName, item.isChecked);
            }

            public void onScanComplete(List<ProcessItem> processes) {
            }
        });
        return checked;
    }
}
