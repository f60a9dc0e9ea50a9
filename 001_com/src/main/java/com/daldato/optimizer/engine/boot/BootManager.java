/*
 * Entry point for scanning, loading and changing app boot items. A single instance holds the
 * application context and is handed out only once EngineConfig reports it is initialized. Each
 * operation logs a stats event when the boot manager module is enabled, then builds a fresh
 * BootItemManager to do the work; scans report to a BootScanListener, while apply calls report to
 * a BootItemCallback.
 */
package com.daldato.optimizer.engine.boot;

import android.content.Context;

import java.util.ArrayList;

import com.daldato.optimizer.engine.EngineException;

import garvorio.BootItemManager;
import garvorio.EngineConfig;
import garvorio.LibStatsReporter;
import garvorio.ModuleRegistry;

/**
 * Manager that handles every thing about boot item.
 */
public class BootManager {

    private static volatile BootManager instance = null;

    private Context context = null;

    private BootManager(Context c) {
        context = c.getApplicationContext();
    }

    public static BootManager getInstance(Context context) {
        EngineConfig config = EngineConfig.getInstance(context);
        // The check runs on every call, even after the instance exists, so an uninitialized config
        // always throws EngineException.
        if (!config.isInitialized()) {
            throw new EngineException("EngineManager not initialed, please EngineManager#init()");
        }

        if (instance == null) {
            synchronized (BootManager.class) {
                if (instance == null) {
                    instance = new BootManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Scan for boot items.
     *
     * @param cb The scan callback
     * @param includeWhiteList Whether to reload the whitelist
     */
    public void scanBootItems(BootScanListener cb, boolean includeWhiteList) {
        if (ModuleRegistry.getInstance(context)
                .isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_BOOT_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_boot", "bt_sl", 1);
        }
        // Only this path passes a listener into BootItemManager; the other methods pass null and
        // use a per-call callback instead.
        new BootItemManager(context, cb).loadBootItems(includeWhiteList);
    }

    public void updateBootItems(ArrayList<BootItem> items, BootItemCallback cb) {
        if (ModuleRegistry.getInstance(context)
                .isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_BOOT_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_boot", "bt_mcb", 1);
        }
        BootItemManager bim = new BootItemManager(context, null);
        bim.applyBootItems(items, cb);
    }

    public void loadBootItems(BootItemCallback cb) {
        if (ModuleRegistry.getInstance(context)
                .isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_BOOT_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_boot", "bt_ok", 1);
        }
        ArrayList<BootItem> result = new ArrayList<BootItem>();
        BootItemManager bim = new BootItemManager(context, null);
        ArrayList<BootItem> bootItems = bim.loadBootItems(false);
        // With no boot items found, nothing is applied and cb gets no calls from this method.
        if (bootItems.size() > 0) {
            bim.applyEnabledItems(bootItems, cb);
        }
    }
}
