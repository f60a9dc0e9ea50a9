package garvorio;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** The time the package was last installed or updated, 0 if it is not installed. */
    public static long getLastModified(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
