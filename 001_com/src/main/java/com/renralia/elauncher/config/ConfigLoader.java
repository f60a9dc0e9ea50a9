package com.renralia.elauncher.config;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.renralia.haolauncher.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Launcher-wide configuration: the phone mode, the hidden apps, the saved workspace file and the
 * factory codes typed on the dial pad.
 */
public class ConfigLoader {
    /** Number of SIM slots the phone screens handle; 2 selects the dual-SIM paths. */
    public static int DEFAULT_MODE = 1;

    /** Hidden apps as "package-class" keys, as HiddenAppsParser writes them. */
    private static final Set<String> hiddenApps = new HashSet<String>();

    private static ActionFactory factory;

    public static Set<String> getHiddenApps() {
        return hiddenApps;
    }

    public static boolean isHidden(ComponentName component) {
        return hiddenApps.contains(component.getPackageName() + "-" + component.getClassName());
    }

    /** The workspace file that WorkspaceExporter writes. */
    public static File getSaveFile() {
        return new File(Environment.getExternalStorageDirectory() + "/hll/ELauncher", "default_workspace.xml");
    }

    /** True when a saved workspace exists: it can be saved again and seeds a new launcher database. */
    public static boolean checkSaveFile() {
        return getSaveFile().exists();
    }

    /** Reads the factory codes once; later calls keep the codes already read. */
    public static void loadFactoryConfig(Context context) {
        if (factory != null) {
            return;
        }
        InputStream in = context.getApplicationContext().getResources().openRawResource(R.raw.factory_config);
        try {
            factory = new FactoryConfigParser().parseFactoryConfig(in, context.getApplicationContext());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** Reads the launcher configuration and the hidden apps shipped with the app into the settings. */
    public static void loadLauncherConfig(Context context) {
        InputStream config = context.getResources().openRawResource(R.raw.launcher_config);
        InputStream hidden = context.getResources().openRawResource(R.raw.hidden_apps);
        try {
            new LauncherConfigParser().readConfig(config, context);
            new HiddenAppsParser().loadHiddenApps(hidden);
        } finally {
            try {
                config.close();
                hidden.close();
            } catch (IOException e) {
            }
        }
    }

    /** Starts what the factory configuration names for the typed code; other text does nothing. */
    public static void applyFactoryOption(String code) {
        if (factory != null) {
            factory.launch(code);
        }
    }
}
