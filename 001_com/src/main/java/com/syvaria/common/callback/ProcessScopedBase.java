package com.syvaria.common.callback;

import android.app.ActivityManager;
import android.content.Context;

import com.syvaria.util.Settings2;
import com.syvaria.util.SharedPrefs;

/**
 * The common class for all the instances requires process-scoped preferences persistency
 *
 */
public abstract class ProcessScopedBase {
    /**
     * primaryStore's name is suffixed per process so each process of the app gets its own
     * preferences file.
     */
    protected SharedPrefs primaryStore;
    protected Settings2 secondaryStore;

    /**
     * Constructor
     *
     * @param context the context
     * @param prefsName the name of shared preferences store
     * @param settingsName the name of settings2 store
     * @param settingsKey the name of settings2 key
     */
    public ProcessScopedBase(final Context context, final String prefsName, final String settingsName, final String settingsKey) {
        this.primaryStore = new SharedPrefs(context, processSuffixedName(context, prefsName));
        this.secondaryStore = new Settings2(context, settingsName, settingsKey);
    }

    /**
     * Returns null when the pid is not found or the lookup fails.
     */
    private String currentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            //Ignore
        }
        return  null;
    }

    private String processSuffixedName(final Context context, final String baseName) {
        try {
            final String basePackage = context.getPackageName();
            final String processName = currentProcessName(context);
            // Example: package com.a running as process com.a:push gives baseName_push. With an
            // unknown process name, replace throws, the exception is caught and the plain base
            // name is used.
            if (!basePackage.equals(processName)) {
                return baseName + "_" + processName.replace(basePackage, "").replace(":", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseName;
    }
}
