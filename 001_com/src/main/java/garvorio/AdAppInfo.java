package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The installed app an ad-scan result is about: package, label, description, icon. The app
 * itself is no ad platform: its platform id is -1.
 */
public class AdAppInfo {
    private final String packageName;
    private final ApplicationInfo info;
    private final PackageManager pm;

    private AdAppInfo(String packageName, ApplicationInfo info, PackageManager pm) {
        this.packageName = packageName;
        this.info = info;
        this.pm = pm;
    }

    /** Null when the package is not installed. */
    public static AdAppInfo create(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return new AdAppInfo(packageName, pm.getApplicationInfo(packageName, 0), pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        CharSequence label = info.loadLabel(pm);
        return label == null ? packageName : label.toString();
    }

    public String getDescription() {
        CharSequence description = info.loadDescription(pm);
        return description == null ? null : description.toString();
    }

    public Drawable getIcon() {
        return info.loadIcon(pm);
    }

    public int getPlatformId() {
        return -1;
    }
}
