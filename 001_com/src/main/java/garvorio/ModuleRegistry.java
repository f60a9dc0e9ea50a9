package garvorio;

import android.content.Context;

/**
 * The engine's modules, by the names their databases and updates use. Every module of this build
 * is on; the registry gates the usage counts.
 */
public class ModuleRegistry {
    public enum ModuleId {
        MODULE_ID_AD, MODULE_ID_TRASH, MODULE_ID_PROCESS_MGR, MODULE_ID_BOOT_MGR, MODULE_ID_ANTISPAM, MODULE_ID_NONE
    }

    private static ModuleRegistry instance;

    public static synchronized ModuleRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    public static ModuleId resolveModuleId(String dbName) {
        if (dbName == null) {
            return ModuleId.MODULE_ID_NONE;
        }
        if (dbName.startsWith("antispam")) {
            return ModuleId.MODULE_ID_ANTISPAM;
        }
        if (dbName.equals("ad") || dbName.startsWith("ad_")) {
            return ModuleId.MODULE_ID_AD;
        }
        if (dbName.contains("trash") || dbName.contains("largedir")) {
            return ModuleId.MODULE_ID_TRASH;
        }
        if (dbName.contains("boot")) {
            return ModuleId.MODULE_ID_BOOT_MGR;
        }
        if (dbName.contains("process")) {
            return ModuleId.MODULE_ID_PROCESS_MGR;
        }
        return ModuleId.MODULE_ID_NONE;
    }

    public boolean isModuleEnabled(ModuleId id) {
        return id != ModuleId.MODULE_ID_NONE;
    }
}
