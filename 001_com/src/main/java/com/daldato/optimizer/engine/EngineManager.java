/*
 * Public entry point for updating engine data modules by name. One process-wide instance holds the
 * application context, and each per-module call first logs a stats event when that module is
 * enabled in ModuleRegistry, then hands the work to UpdateManager2. The static setters write
 * straight into EngineConfig flags.
 */
package com.daldato.optimizer.engine;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import garvorio.EngineConfig;
import garvorio.EngineStarter;
import garvorio.LibStatsReporter;
import garvorio.ModuleRegistry;
import garvorio.UpdateManager2;

public class EngineManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EngineManager instance = null;

    /**
     * Read by RefreshThread in the same package.
     */
    Context appContext;

    private EngineManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static EngineManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager(context);
                }
            }
        }
        return instance;
    }

    public static void setDebugMode(boolean on) {
        EngineConfig.DEBUG = on;
    }

    public static void setTraceEnabled(boolean enabled) {
        // Sets EngineConfig.useOnlineServer, not a trace flag.
        EngineConfig.useOnlineServer = enabled;
    }

    public void updateAll() {
        EngineStarter.startEngine(appContext, false);
    }

    public void setLocale(Locale locale) {
        EngineConfig.getInstance(appContext).setLocale(locale);
    }

    /**
     * Returns whether UpdateManager2 reports an update for the module; module enablement only
     * decides whether the stats event is logged.
     */
    public boolean isSelected(String moduleName) throws IOException {
        final ModuleRegistry modules = ModuleRegistry.getInstance(appContext);
        ModuleRegistry.ModuleId id = ModuleRegistry.resolveModuleId(moduleName);
        if (modules.isModuleEnabled(id)) {
            LibStatsReporter.getInstance(appContext).reportEvent("ye_db_cu", moduleName, 1);
        }
        final UpdateManager2 updateManager = UpdateManager2.getInstance(appContext);
        return updateManager.hasUpdate(moduleName);
    }

    public boolean select(String moduleName) throws IOException {
        // Same as selectWithListener with no progress callbacks.
        return selectWithListener(moduleName, null);
    }

    public void deselect(String moduleName) {
        final UpdateManager2 updateManager = UpdateManager2.getInstance(appContext);
        updateManager.cancelDownload(moduleName);
    }

    public boolean selectWithListener(String moduleName, EngineListener listener) throws IOException {
        final ModuleRegistry modules = ModuleRegistry.getInstance(appContext);
        ModuleRegistry.ModuleId id = ModuleRegistry.resolveModuleId(moduleName);
        if (modules.isModuleEnabled(id)) {
            LibStatsReporter.getInstance(appContext).reportEvent("ye_db_u", moduleName, 1);
        }
        final UpdateManager2 updateManager = UpdateManager2.getInstance(appContext);
        return updateManager.updateDbWithProgress(moduleName, listener);
    }

    public void refreshAsync(String moduleName) {
        final ModuleRegistry modules = ModuleRegistry.getInstance(appContext);
        ModuleRegistry.ModuleId id = ModuleRegistry.resolveModuleId(moduleName);
        if (modules.isModuleEnabled(id)) {
            LibStatsReporter.getInstance(appContext).reportEvent("ye_db_au", moduleName, 1);
        }
        // Returns at once; each call starts its own thread, so repeated calls for one module can
        // overlap.
        new RefreshThread(this, moduleName).start();
    }
}
