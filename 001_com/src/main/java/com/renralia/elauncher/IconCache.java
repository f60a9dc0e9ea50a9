/*
 * Caches a label and icon bitmaps for each activity, keyed by ComponentName; getOrCreateEntry
 * builds each entry on its first request. An icon is resolved from the ResolveInfo to the owning
 * app's Resources, then to a drawable at the density chosen in the constructor, with the system
 * default activity icon as fallback. Each entry can also hold a theme bitmap and an alternate
 * bitmap, loaded by icon name. Public lookups synchronize on the entries map, so concurrent
 * callers share one entry per component.
 */
package com.renralia.elauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.utils.IconNameDao;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;

import java.util.HashMap;

public class IconCache {

  private static final String TAG = "Launcher.IconCache";
  private static final int INITIAL_CAPACITY = 50; // 初始化容量为50的缓存 

  /**
   * One cached component: the icon drawn from the app's own resources, an optional themeIcon and
   * altIcon loaded by icon name, and the display label.
   */
  private static class CacheEntry {
    public Bitmap icon;
    public Bitmap themeIcon;
    public Bitmap altIcon;
    public String label;
  }

  /**
   * This map is also the lock for every public read and write of the cache.
   */
  private final HashMap<ComponentName, CacheEntry> entries = new HashMap<ComponentName, CacheEntry>(INITIAL_CAPACITY);
  private final HashMap<ComponentName, CacheEntry> spareEntries = new HashMap<ComponentName, CacheEntry>(
    INITIAL_CAPACITY);
  /**
   * Bitmap of the default activity icon. Unresolvable intents return it, and isDefaultIcon tests
   * for this exact instance.
   */
  private final Bitmap defaultIcon;
  private ELauncherApplication app;
  private int iconDpi;
  private PackageManager packageManager;
  /**
   * Icon-name overrides from IconNameDao, keyed by activity class name or package name; when null,
   * the package name is always used.
   */
  private HashMap<String, String> overrides;
  private String themeDir = null;

  public IconCache(ELauncherApplication app) {
    this.app = app;
    packageManager = app.getPackageManager();

    this.app = app;
    packageManager = app.getPackageManager();

    // On a large screen the density moves up one bucket: low to medium, medium to high, high to
    // xhigh, and xhigh stays. Any other value is scaled by 1.5 and rounded, so 480 becomes 720.
    int density = app.getResources().getDisplayMetrics().densityDpi;

    if (ELauncherApplication.isLargeScreen()) {
      if (density == DisplayMetrics.DENSITY_LOW) {
        density = DisplayMetrics.DENSITY_MEDIUM;
      } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
        density = DisplayMetrics.DENSITY_HIGH;
      } else if (density == DisplayMetrics.DENSITY_HIGH) {
        density = DisplayMetrics.DENSITY_XHIGH;
      } else if (density == DisplayMetrics.DENSITY_XHIGH) {
        density = DisplayMetrics.DENSITY_XHIGH;
      } else {
        density = (int) (density * 1.5f + 0.5f);
      }
    } else {
      density = app.getResources().getDisplayMetrics().densityDpi;
    }
    iconDpi = density;
    // The density picks the static theme PNG folder. Up to 240 uses drawable-hdpi and 301 to 339
    // uses drawable-xhdpi; everything else uses drawable-xxhdpi, so 320 gives xhdpi while 280 and
    // 480 give xxhdpi.
    if (iconDpi == DisplayMetrics.DENSITY_HIGH ||
      iconDpi < DisplayMetrics.DENSITY_HIGH) {
      LauncherUtilities.pngCacheDirectory =
        Environment.getExternalStorageDirectory().getPath() +
          "/elauncher/theme/drawable-hdpi/";
    } else if (iconDpi > 300 && iconDpi < 340) {
      LauncherUtilities.pngCacheDirectory =
        Environment.getExternalStorageDirectory().getPath() +
          "/elauncher/theme/drawable-xhdpi/";
    } else {
      LauncherUtilities.pngCacheDirectory =
        Environment.getExternalStorageDirectory().getPath() +
          "/elauncher/theme/drawable-xxhdpi/";
    }
    Log.d("alexdev", "mIconDpi:" + iconDpi);
    // createDefaultBitmap uses packageManager, so this call must come after packageManager is
    // assigned.
    defaultIcon = createDefaultBitmap();
    overrides = IconNameDao.loadIconNames(false);
  }

  /**
   * Requests the drawable at iconDpi rather than at the device density; a missing resource or a
   * null result gives the default activity icon.
   */
  public Drawable getDrawableForDensity(Resources resources, int id) {
    Drawable result = null;
    try {
      result = resources.getDrawableForDensity(id, iconDpi);
    } catch (Resources.NotFoundException e) {}
    return result == null ? getDefaultIcon() : result;
  }

  /**
   * Returns the default icon if the package is unknown or the id is 0.
   */
  public Drawable getDrawableForPackage(String packageName, int id) {
    Resources resource = null;
    try {
      resource = packageManager.getResourcesForApplication(packageName);
    } catch (PackageManager.NameNotFoundException e) {}

    return resource == null || id == 0 ? getDefaultIcon() :
      getDrawableForDensity(resource, id);
  }

  public Drawable getDrawable(ResolveInfo info) {
    Resources resource = null;
    try {
      ApplicationInfo applicationinfo = info.activityInfo.applicationInfo;
      resource = packageManager.getResourcesForApplication(applicationinfo);
    } catch (PackageManager.NameNotFoundException e) {}

    if (resource != null) {
      int iconId = info.activityInfo.getIconResource();
      if (iconId != 0) {
        return getDrawableForDensity(resource, iconId);
      }
    }
    return getDefaultIcon();
  }

  /**
   * Draws the default icon into an ARGB_8888 bitmap at its intrinsic size, clamped to at least 1x1
   * so that an intrinsic size of -1 still gives a valid bitmap.
   */
  private Bitmap createDefaultBitmap() {
    final Drawable defaultIcon = getDefaultIcon();
    int iconWidth = Math.max(defaultIcon.getIntrinsicWidth(), 1);
    int iconHeight = Math.max(defaultIcon.getIntrinsicHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight,
      Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    defaultIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    defaultIcon.draw(canvas);
    canvas.setBitmap(null);
    return bitmap;
  }

  public Drawable getDefaultIcon() {
    return packageManager.getDefaultActivityIcon();
  }

  /**
   * Removing an entry makes the next lookup rebuild its label and bitmaps.
   */
  public void removeEntry(ComponentName componentName) {
    synchronized (entries) {
      entries.remove(componentName);
    }
  }

  public void clear() {
    synchronized (entries) {
      entries.clear();
    }
  }

  /**
   * Copies the cached label and icon into the AppInfo, creating the entry if needed. The labels
   * map is read first and filled on a miss.
   */
  public void fillItemIcon(AppInfo appinfo, ResolveInfo resolveinfo,
                           HashMap<Object, CharSequence> labels) {
    synchronized (entries) {
      CacheEntry cacheentry =
        getOrCreateEntry(appinfo.componentName, resolveinfo, labels);
      appinfo.title = cacheentry.label;
      appinfo.icon = cacheentry.icon;
    }
  }

  /**
   * Returns the default bitmap when the intent has no explicit component or does not resolve;
   * otherwise it creates the entry if needed.
   */
  public Bitmap getIcon(Intent intent) {
    synchronized (entries) {
      ResolveInfo resolveinfo = packageManager.resolveActivity(intent, 0);
      ComponentName componentname = intent.getComponent();
      if (resolveinfo == null || componentname == null) {
        return defaultIcon;
      }
      return getOrCreateEntry(componentname, resolveinfo, null).icon;
    }
  }

  /**
   * Unlike getIcon, this never creates an entry: it returns null if nothing is cached yet or if
   * theme icons were not loaded.
   */
  public Bitmap getThemeIcon(Intent intent) {
    synchronized (entries) {
      ResolveInfo resolveinfo = packageManager.resolveActivity(intent, 0);
      ComponentName componentname = intent.getComponent();
      if (resolveinfo == null || componentname == null) {
        return defaultIcon;
      }
      CacheEntry mCacheEntry = entries.get(componentname);
      Log.d("alex", "getThemeIcon -> entry:" + mCacheEntry);
      return mCacheEntry != null ? mCacheEntry.themeIcon : null;
    }
  }

  /**
   * Works like getThemeIcon but returns the alternate bitmap, and it is likewise null until the
   * entry exists.
   */
  public Bitmap getSecondaryIcon(Intent intent) {
    synchronized (entries) {
      ResolveInfo resolveinfo = packageManager.resolveActivity(intent, 0);
      ComponentName componentname = intent.getComponent();
      if (resolveinfo == null || componentname == null) {
        return defaultIcon;
      }
      CacheEntry mCacheEntry = entries.get(componentname);
      return mCacheEntry != null ? mCacheEntry.altIcon : null;
    }
  }

  /**
   * Returns null rather than the default bitmap when either argument is null.
   */
  public Bitmap getIconForComponent(ComponentName componentname,
                                    ResolveInfo resolveInfo,
                                    HashMap<Object, CharSequence> labels) {
    synchronized (entries) {
      if (resolveInfo == null || componentname == null) {
        return null;
      }

      return getOrCreateEntry(componentname, resolveInfo, labels).icon;
    }
  }

  /**
   * Every caller holds the entries lock.
   */
  private CacheEntry getOrCreateEntry(ComponentName componentname,
                                      ResolveInfo info,
                                      HashMap<Object, CharSequence> labels) {
    CacheEntry cacheentry = entries.get(componentname);
    if (cacheentry == null) {
      cacheentry = new CacheEntry();
      entries.put(componentname, cacheentry);
      String packageName = componentname.getPackageName();
      String activityName = componentname.getClassName();
      // Labels are keyed by the component derived from the ResolveInfo, not by the cache key
      // componentname.
      ComponentName tmpComponent = ELauncherModel.toComponentName(info);
      if (labels != null && labels.containsKey(tmpComponent)) {
        cacheentry.label = labels.get(tmpComponent).toString();
      } else {
        cacheentry.label = info.loadLabel(packageManager).toString();
        if (labels != null) {
          labels.put(tmpComponent, cacheentry.label);
        }
      }

      // Picks the icon name in order: an override for the activity class; the activity class name
      // itself when that override is "empty"; otherwise an override for the package; otherwise the
      // package name. Four built-in activities then get fixed names, which replace any
      // package-level choice.
      String iconName;
      if (overrides != null) {
        iconName = overrides.get(activityName);
        if (iconName == null || "".equals(iconName)) {
          iconName = overrides.get(packageName);
          if (iconName == null || "".equals(iconName)) {
            iconName = packageName;
          }

          if (activityName.equals("com.renralia.jiankang.JiankangActivity")) {
            iconName = "com.renralia.health";
          } else if (activityName.equals("com.renralia.elauncher.SelectToolsBoxActivity")) {
            iconName = "com.android.toolbox";
          } else if (activityName.equals("com.renralia.elauncher.SelectAppActivity")) {
            iconName = "com.renralia.morebox";
          } else if (activityName.equals("com.renralia.elauncher.DalvoTor")) {
            iconName = "com.android.gps";
          }
        } else {
          if (iconName.equals("empty")) {
            iconName = activityName;
          }
        }
      } else {
        iconName = packageName;
      }

      if (cacheentry.label == null) {
        cacheentry.label = info.activityInfo.name;
      }
      // The regular icon is always built. The theme and alternate bitmaps load only when
      // ENABLE_HAPTIC_FEEDBACK is set; otherwise they stay null.
      cacheentry.icon =
        LauncherUtilities.createIconBitmap(getDrawable(info), app);

      if (SettingsPrefs.ENABLE_HAPTIC_FEEDBACK) {
        cacheentry.themeIcon = LauncherUtilities.loadResourceBitmap(iconName, app);
        cacheentry.altIcon = LauncherUtilities.loadCachedBitmap(iconName, app);
      }
    }
    return cacheentry;
  }

  /**
   * Compares by reference, so only the exact default bitmap held here counts.
   */
  public boolean isDefaultIcon(Bitmap bitmap) {
    return defaultIcon == bitmap;
  }

}
