package com.renralia.elauncher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.renralia.elauncher.IconCache;

import java.util.HashMap;

/**
 * One launchable activity of the all-apps list: its component, launch intent, label and icon.
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public ComponentName componentName;
    public Bitmap icon;
    /** Icon resource of the built-in service grids, which show resources instead of bitmaps. */
    public int iconResId;

    public AppInfo() {
        itemType = 0;
    }

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        itemType = 0;
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
                info.activityInfo.name);
        container = -1;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        iconCache.fillItemIcon(this, info, labelCache);
    }

    /**
     * Used for the launcher's own screens, which are added to the list whether or not they carry
     * a launcher category; they are built the same way.
     */
    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache, boolean builtIn) {
        this(pm, info, iconCache, labelCache);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " component=" + componentName + ")";
    }
}
