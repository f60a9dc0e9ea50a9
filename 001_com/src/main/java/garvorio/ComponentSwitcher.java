package garvorio;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Component switches and cache clears that need the system uid or the hook. */
public class ComponentSwitcher {
    public static boolean setComponentState(Context context, String packageName, String className, boolean enabled) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, className),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        } catch (RuntimeException e) {
            EngineLog.warnWithException("ComponentSwitcher", "cannot switch " + className, e);
            return false;
        }
    }

    public static boolean tryClearCache(Context context, String packageName) {
        return CacheSizeHelper.clearCache(context, packageName);
    }
}
