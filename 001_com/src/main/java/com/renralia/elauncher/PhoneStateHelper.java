package com.renralia.elauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renralia.elauncher.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of all launchable apps, with the changes since the model last handed them on.
 */
public class PhoneStateHelper {
    public ArrayList<AppInfo> data = new ArrayList<AppInfo>();
    /** Apps added since the last hand-over. */
    public ArrayList<AppInfo> added = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> modified = new ArrayList<AppInfo>();

    private final IconCache iconCache;

    public PhoneStateHelper(IconCache iconCache, ELauncherModel model) {
        this.iconCache = iconCache;
    }

    /** Adds the app unless its activity is already listed. */
    public void add(AppInfo info) {
        if (findActivity(data, info.componentName) != null) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    /** Adds every launchable activity of the package. */
    public void addPackage(Context context, String packageName) {
        for (ResolveInfo info : findActivitiesForPackage(context, packageName)) {
            add(new AppInfo(context.getPackageManager(), info, iconCache, null));
        }
    }

    /** Moves every app of the package from the list to the removed apps. */
    public void removePackage(String packageName) {
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            if (packageName.equals(info.componentName.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
    }

    /**
     * Drops the package's apps that are gone, refreshes the ones still there and adds the new
     * ones.
     */
    public void updatePackage(Context context, String packageName) {
        List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        if (matches.size() == 0) {
            removePackage(packageName);
            return;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = data.get(i);
            if (packageName.equals(info.componentName.getPackageName())
                    && findResolveInfo(matches, info.componentName) == null) {
                removed.add(info);
                iconCache.removeEntry(info.componentName);
                data.remove(i);
            }
        }
        for (ResolveInfo match : matches) {
            ComponentName component = ELauncherModel.toComponentName(match);
            AppInfo info = findActivity(data, component);
            if (info == null) {
                add(new AppInfo(context.getPackageManager(), match, iconCache, null));
            } else {
                iconCache.removeEntry(component);
                iconCache.fillItemIcon(info, match, null);
                modified.add(info);
            }
        }
    }

    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    private static ResolveInfo findResolveInfo(List<ResolveInfo> list, ComponentName component) {
        for (ResolveInfo info : list) {
            if (ELauncherModel.toComponentName(info).equals(component)) {
                return info;
            }
        }
        return null;
    }

    private static AppInfo findActivity(List<AppInfo> apps, ComponentName component) {
        for (AppInfo info : apps) {
            if (info.componentName.equals(component)) {
                return info;
            }
        }
        return null;
    }
}
