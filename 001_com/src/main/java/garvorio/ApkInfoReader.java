package garvorio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Package facts and actions of the engine: stop, versions, sizes, the contents of an APK file. */
public class ApkInfoReader {
    public static class ApkInfo {
        public String packageName;
        public String cachePath;
        public int versionCode;
        public String label;
        public Drawable icon;
    }

    /** Ends the package's background processes (the one stop a normal app may do). */
    public static void forceStopPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    public static int getVersionCode(Context context, String packageName, int defaultValue) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static long getSourceSize(Context context, String packageName) {
        try {
            String dir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            return dir == null ? 0 : new File(dir).length();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The engine never scans or stops its own host. */
    public static boolean isIgnoredPackage(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            return isSystemApp(context.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Package, label, version and icon of an APK file; null if it is no readable package. */
    public static ApkInfo readApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
        if (pi == null || pi.applicationInfo == null) {
            return null;
        }
        pi.applicationInfo.sourceDir = path;
        pi.applicationInfo.publicSourceDir = path;
        ApkInfo info = new ApkInfo();
        info.packageName = pi.packageName;
        info.versionCode = pi.versionCode;
        info.cachePath = path;
        CharSequence label = pi.applicationInfo.loadLabel(pm);
        info.label = label == null ? pi.packageName : label.toString();
        info.icon = pi.applicationInfo.loadIcon(pm);
        return info;
    }

    public static Drawable readIcon(Context context, String path) {
        ApkInfo info = readApkInfo(context, path);
        return info == null ? null : info.icon;
    }

    /** Clears what an app without system rights may clear: the package's external cache. */
    public static void requestClearCache(Context context, String packageName) {
        CacheSizeHelper.clearCache(context, packageName);
    }
}
