package com.daldato.optimizer.engine.boot;

import android.content.Context;
import android.graphics.drawable.Drawable;

import garvorio.BootItemManager;
import garvorio.LibStatsReporter;
import garvorio.ModuleRegistry;
import garvorio.WhitelistStore;

/**
 * Abstraction of boot item.
 */
public class BootItem {

    public String label = null;

    public String packageName = null;

    public Drawable icon = null;

    // if the item is enabled for boot
    public boolean enabled = false;

    // if the item is selected for user
    public boolean selected = false;

    public boolean system = false;

    // if the app can auto start
    public boolean autoStart = false;

    /**
     * Actively change the boot status of it.
     */
    public void toggle(Context context) {
        // Stats are reported only while the boot manager module is enabled, but the toggle happens
        // either way.
        if (ModuleRegistry.getInstance(context)
                .isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_BOOT_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_boot", "bt_ocl", 1);
        }
        WhitelistStore.WhitelistEntry item = new WhitelistStore.WhitelistEntry();
        item.packageName = packageName;
        // The saved whitelist flag follows the new state: inlist 1 when enabled, 0 when disabled.
        if (enabled) {
            enabled = false;
            item.inlist = 0;
        } else {
            enabled = true;
            item.inlist = 1;
        }
        WhitelistStore.saveWhitelistEntry(context, item);
    }

    /**
     * Actively apply the boot item
     */
    public void open(Context context) {
        if (ModuleRegistry.getInstance(context)
                .isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_BOOT_MGR)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_boot", "bt_ocb", 1);
        }
        // No scan listener or callback is needed to apply a single item.
        BootItemManager bim = new BootItemManager(context, null);
        bim.applyBootItem(this, null);
    }
}
