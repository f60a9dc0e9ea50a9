package com.daldato.optimizer.engine.process;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;

import com.daldato.optimizer.engine.EngineException;
import garvorio.AppTaskUtils;
import garvorio.ApkInfoReader;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.LibStatsReporter;
import garvorio.ModuleRegistry;
import garvorio.ProcessStats;

/**
 * The manager class to process.
 * <br>
 * <pre class="prettyprint">// get ProcessManager
 * ProcessManager mgr = {@link #getInstance(Context)};
 *
 * // scan process
 * new Thread() {
 *      public void run() {
 *          mgr.{@link #scanProcesses(boolean, boolean, boolean, ProcessScanCallback)};
 *      }
 * }.start();
 *
 * // kill process
 * new Thread() {
 *      public void run() {
 *          mgr.{@link #killProcesses(java.util.List, ProcessKillCallback)};
 *      }
 * }.start();
 *
 * // kill all processes
 * new Thread() {
 *      public void run() {
 *          mgr.{@link #killAllProcesses(ProcessKillCallback)};
 *      }
 * }.start();
 *
 * // set process policy(black, white)
 * mgr.{@link #setProcessPolicy(String, int)};</pre>
 */
public class ProcessManager {

    /**
     * Written without a lock inside getInstance; volatile makes the fully built instance visible
     * to other threads once it is published.
     */
    private static volatile ProcessManager instance = null;
    private Context context;

    private ProcessManager(Context context) {
        // Keeps only the application context, so the singleton does not hold a caller's Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Get ProcessManager instance.
     *
     * @param context context
     * @return ProcessManager instance
     */
    public static ProcessManager getInstance(Context context) {
        // Checked on every call, even once the instance exists, so a call before engine init
        // always throws.
        if (!EngineConfig.getInstance(context).isInitialized()) {
            throw new EngineException("EngineManager not initialed, please EngineManager#init()");
        }

        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    instance = new ProcessManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Scan running processes
     *
     * @param includeSystem  whether scan system processes
     * @param includePrivate whether scan processes with visible components
     * @param skipIgnored    whether skip ignored processes
     * @param callback       callback
     */
    public void scanProcesses(boolean includeSystem, boolean includePrivate,
                              boolean skipIgnored, ProcessScanCallback callback) {
        // Usage stats are sent only while the process module is enabled; the scan runs either way.
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_sr", 1);
        }

        AppTaskUtils appTaskUtils = AppTaskUtils.getInstance(context);
        appTaskUtils.getRunningApps(context, includeSystem, includePrivate, skipIgnored, callback);
    }

    /**
     * Scan running processes
     *
     * @param callback callback
     */
    public void scanProcesses(ProcessScanCallback callback) {
        scanProcesses(true, true, false, callback);
    }


    /**
     * Force stop a list of processes.
     * <strong>Note: must call this method in background thread</strong>
     *
     * @param processList a process list
     * @param callback    callback
     */
    public void killProcesses(List<ProcessItem> processList, ProcessKillCallback callback) {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_kmp", 1);
        }

        // A null list throws before any package is stopped. The callback fires after each stop, in
        // list order.
        for (ProcessItem item : processList) {
            ApkInfoReader.forceStopPackage(context, item.packageName);
            if (callback != null) {
                callback.onProcessKilled(item);
            }
        }
        // Trigger garbage collection to reclaim memory
        System.gc();
        System.runFinalization();
        System.gc();
        SystemClock.sleep(500);
    }

    /**
     * Kill all Processes,
     * <strong>Note: must call this method in background thread</strong>
     *
     * @param callback callback
     * @return the first count from the process stats, and the number of killed processes
     */
    public int[] killAllProcesses(ProcessKillCallback callback) {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_kok", 1);
        }
        // Excludes system apps and apps with visible components, skips ignored ones, and reports
        // no per-item progress.
        List<ProcessItem> killedProcessList = AppTaskUtils.getInstance(context).getRunningApps
                (context, false, false, true, null);
        // Counts are read before killing, so the first value reflects the state before anything
        // was stopped.
        int[] counts = ProcessStats.getCounts();
        int allCounts = counts[0];
        killProcesses(killedProcessList, callback);
        return new int[]{allCounts, killedProcessList.size()};
    }

    /**
     * Kill single process
     *
     * @param processItem the process need to kill
     * @param callback    callback
     */
    public void killProcess(ProcessItem processItem, ProcessKillCallback callback) {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_kop", 1);
        }
        // Unlike killProcesses, this does not trigger garbage collection or sleep.
        ApkInfoReader.forceStopPackage(context, processItem.packageName);
        if (callback != null) {
            callback.onProcessKilled(processItem);
        }
    }

    /**
     * Get the process mapping
     *
     * @return the map contains that white-black processes
     */
    public HashMap<String, Integer> getProcessPolicies() {
        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_sp", 1);
        }
        return AppTaskUtils.getInstance(context).getAppTypes(context);
    }

    /**
     * Update process policy, only support {@link ProcessItem#TYPE_WHITE}, {@link ProcessItem#TYPE_BLACK}
     *
     * @param packageName package name
     * @param type        process type
     */
    public void setProcessPolicy(String packageName, int type) {
        // TYPE_NONE (0) and any other value are rejected here, before stats are reported, so
        // clearing a policy is not possible through this method.
        if (type != ProcessItem.TYPE_BLACK && type != ProcessItem.TYPE_WHITE) {
            EngineLog.warn("ProcessManager", "can not update this type for package: " +
                    packageName + ", use ProcessItem.TYPE_WHITE or ProcessItem.TYPE_BLACK instead");
            return;
        }

        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_PROCESS_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent
                    ("ye_proc", "pr_up", 1);
        }
        AppTaskUtils.getInstance(context).setAppType(packageName, type);
    }

    /**
     * Get process policy for given package, only support {@link ProcessItem#TYPE_NONE},
     * {@link ProcessItem#TYPE_WHITE}, {@link ProcessItem#TYPE_BLACK}
     *
     * @param packageName package name
     */
    public int getProcessPolicy(String packageName) {
        return AppTaskUtils.getInstance(context).getCachedType(packageName);
    }
}
