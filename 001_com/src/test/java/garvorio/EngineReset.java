package garvorio;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test helper: the engine keeps its managers in static singletons bound to the first context;
 * each Robolectric test has a new application, so the tests drop them before starting the engine.
 */
public final class EngineReset {
    private static final String[] SINGLETONS = {
            "com.daldato.optimizer.engine.EngineManager", "com.daldato.optimizer.engine.antispam.AntiSpamSettings",
            "com.daldato.optimizer.engine.trash.TrashManager", "com.daldato.optimizer.engine.process.ProcessManager",
            "com.daldato.optimizer.engine.boot.BootManager", "garvorio.SmsAntiSpamManager", "garvorio.CallAntiSpamManager",
            "garvorio.AntispamDatabase", "garvorio.AntispamPrefs", "garvorio.BlockListManager", "garvorio.KeywordModelLoader",
            "garvorio.AchieveInfoManager", "garvorio.PhoneLabelUpdateManager", "garvorio.KeywordUpdater",
            "garvorio.ProfilesUpdater", "garvorio.UpdateManager2", "garvorio.LibStatsReporter", "garvorio.EngineDbHelper",
            "garvorio.SignatureUtils", "garvorio.AppDataCacheManager", "garvorio.CloudAdScanner", "garvorio.AppTaskUtils"};

    private EngineReset() {
    }

    /**
     * Waits (at most 10 s) for the engine's worker threads of the last test (reports, label
     * lookups, ring-once checks): they would bring back singletons bound to its application. The ad
     * scan's ScanAllTask, which first sleeps 30 s, is not waited for.
     */
    public static void awaitEngineThreads() throws InterruptedException {
        for (int i = 0; i < 200 && engineThreadAlive(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean engineThreadAlive() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith("garvorio.") && !frame.getClassName().equals("garvorio.ScanAllTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                        && (f.getType() == c || f.getType() == KeywordModel.class || f.getType() == PhoneCallStateListener.class
                        || f.getType() == android.content.SharedPreferences.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field hash = SmsAntiSpamManager.class.getDeclaredField("lastPduHash");
        hash.setAccessible(true);
        hash.setLong(null, 0);
    }
}
