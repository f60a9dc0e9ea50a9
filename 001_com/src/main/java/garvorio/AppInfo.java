package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed (or only named) package, as the process and boot scans list it. The label and
 * icon are read from the package manager when asked; the icon of a null context is null.
 */
public class AppInfo {
    public String packageName;
    public int uid;
    public boolean isSystem;
    /** Packages the boot scan passes over: this app itself. */
    public boolean skipped;
    private ApplicationInfo appInfo;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    AppInfo(ApplicationInfo info, Context context) {
        this(info.packageName);
        appInfo = info;
        uid = info.uid;
        isSystem = ApkInfoReader.isSystemApp(info);
        skipped = info.packageName.equals(context.getPackageName());
    }

    public ApplicationInfo getApplicationInfo(Context context) {
        if (appInfo == null && context != null) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return appInfo;
    }

    public boolean isValid(Context context) {
        return getApplicationInfo(context) != null;
    }

    public String getLabel(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        if (info == null) {
            return packageName;
        }
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? packageName : label.toString();
    }

    public String getName(Context context) {
        return getLabel(context);
    }

    public String getAppName(Context context) {
        return getLabel(context);
    }

    public Drawable getIcon(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        if (info == null || context == null) {
            return null;
        }
        return info.loadIcon(context.getPackageManager());
    }
}
