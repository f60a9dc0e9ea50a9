package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/** The installed packages, from the package manager. */
public class AppScanner {
    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            apps.add(new AppInfo(info, context));
        }
        return apps;
    }

    public static List<AppInfo> getAppList(Context context) {
        return getInstalledApps(context);
    }

    /** The package's info; one that is not installed keeps only its name. */
    public static AppInfo getAppInfo(Context context, String packageName) {
        AppInfo info = new AppInfo(packageName);
        ApplicationInfo app = info.getApplicationInfo(context);
        return app != null ? new AppInfo(app, context) : info;
    }
}
