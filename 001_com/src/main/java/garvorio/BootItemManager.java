/*
 * Builds and applies the list of installed apps that can start on their own. loadBootItems walks
 * AppScanner's app list. For each usable, unprotected app, fillBootState checks its
 * ACTION_BOOT_COMPLETED receivers and fillActionState checks the other broadcast actions in
 * BOOT_ACTIONS; apps with either kind become BootItems whose enabled flag comes from
 * isBootAllowed. applyBootItem writes a chosen item back, either by switching receiver components
 * (with system uid or hook active) or by storing rows through StartupItemStore or BootAutoStore.
 * It may force-stop the package and then refreshes the item. The static white list is shared by
 * all instances and guarded by WHITE_LIST_LOCK.
 */
package garvorio;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.daldato.optimizer.engine.boot.BootItem;
import com.daldato.optimizer.engine.boot.BootItemCallback;
import com.daldato.optimizer.engine.boot.BootScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Take actual action for the backend boot mode.
 */

public class BootItemManager {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    /**
     * isProtectedPackage treats these packages like this app's own package, so loadBootItems never
     * lists them.
     */
    private static final String[] PROTECTED_PACKAGES = new String[] {
            "cn.opda.a.phonoalbumshoushou", "com.daldato.optimizer.play",
            "com.daldato.clock" };

    /**
     * All available boot actions.
     */
    private final static String[] BOOT_ACTIONS = new String[] {
            WifiManager.WIFI_STATE_CHANGED_ACTION,
            ConnectivityManager.CONNECTIVITY_ACTION,
            WifiManager.NETWORK_STATE_CHANGED_ACTION, Intent.ACTION_MEDIA_EJECT,
            Intent.ACTION_USER_PRESENT,
            TelephonyManager.ACTION_PHONE_STATE_CHANGED,
            Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_MEDIA_UNMOUNTED,
            Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_CHECKING,
            Intent.ACTION_PACKAGE_REPLACED,
            Intent.ACTION_NEW_OUTGOING_CALL,
            BluetoothAdapter.ACTION_STATE_CHANGED };

    /**
     * Loaded all boot white list apps inst this application.
     */
    private static String[] bootWhiteList = new String[] {};

    /**
     * Guards every read and replacement of bootWhiteList, both in the loaders and in
     * isWhitelisted.
     */
    private static final Object WHITE_LIST_LOCK = new Object();

    private Context context = null;

    private PackageManager packageManager = null;

    /**
     * Optional: each use is null-checked, so a null listener just means no scan events are
     * reported.
     */
    private BootScanListener callback = null;

    /**
     * Load/Reload boot white list.
     */
    public static void loadBootWhiteList(Context context) {
        synchronized (WHITE_LIST_LOCK) {
            // The stored flag makes prepareFile run only on the first call ever. Once the flag is
            // set to 1 in the shared config, later calls go straight to reading.
            if (ConfigPrefs.getConfigInt(context, "boot_whitelist", 0) < 1) {
                WhiteListFile
                        .prepareFile(context, "boot_white_list.txt");
                ConfigPrefs.putConfigInt(context, "boot_whitelist", 1);
            }

            // Reads only while the in-memory list is empty, so repeat calls cost nothing. An empty
            // file leaves the list empty, and the file is read again on the next call. A changed
            // file needs reloadBootWhiteList.
            if (bootWhiteList.length <= 0) {
                bootWhiteList = WhiteListFile.readLines(
                        context, "boot_white_list.txt");
            }
        }
    }

    public static void reloadBootWhiteList(Context context) {
        // Unlike loadBootWhiteList, replaces the list every time and skips the first-use
        // prepareFile step.
        synchronized (WHITE_LIST_LOCK) {
            bootWhiteList = WhiteListFile.readLines(
                    context, "boot_white_list.txt");
        }
    }

    public BootItemManager(Context context, BootScanListener callback) {
        // Keeps the application context rather than the caller's, so a long-lived manager does not
        // hold the calling component.
        this.context = context.getApplicationContext();
        packageManager = this.context.getPackageManager();
        this.callback = callback;
    }

    /**
     * Returns true for this app's own package or any PROTECTED_PACKAGES entry; a null name gives
     * false.
     */
    public boolean isProtectedPackage(String packageName) {
        if (packageName != null) {
            if (packageName.equals(context.getPackageName())) {
                return true;
            }

            for (int i = 0, len = PROTECTED_PACKAGES.length; i < len; i++) {
                if (packageName.equals(PROTECTED_PACKAGES[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if the given application is in the boot white list or is one of
     * our own packages.
     * 
     * @param packageName
     *            Package name of the application.
     * @return Returns true if the application should not be stop, otherwise
     *         returns false.
     */
    public static boolean isWhitelisted(String packageName) {
        synchronized (WHITE_LIST_LOCK) {
            if (packageName != null) {
                int count = bootWhiteList.length;
                int prefixLength = "com.daldato".length();

                // Any name strictly longer than the prefix and starting with it passes without the
                // list. For example, "com.daldato.clock" (17 chars) matches in its first 11.
                // "com.daldato" itself (11 chars) does not pass this check, and neither does a
                // name that has that text only later on.
                if (packageName.length() > prefixLength
                        && packageName.subSequence(0, prefixLength).equals(
                                "com.daldato")) {
                    return true;
                }

                for (int i = 0; i < count; i++) {
                    if (packageName.equals(bootWhiteList[i])) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public static boolean isBootAllowed(Context context, String packageName) {

        // A row in the whitelist table decides on its own, even when its inlist is 0 and the
        // package is on the file list. Only packages without a row fall back to isWhitelisted.
        if (WhitelistStore.hasWhitelistRow(context, packageName)) {
            return WhitelistStore.isInWhitelist(context,
                    packageName);

        } else {
            return isWhitelisted(packageName);
        }
    }

    /**
     * Sets item.system and item.selected from the package's ACTION_BOOT_COMPLETED receivers,
     * disabled ones included. system is true when any such receiver exists. selected is true only
     * if none is disabled and, without system uid or hook, the stored startup_items value is not
     * 0. No receivers gives false for both; a null packageName leaves the item untouched.
     */
    private void fillBootState(BootItem item) {

        Intent intent = new Intent();
        boolean disableComponentFound = false;
        String packageName = item.packageName;

        if (packageName != null) {
            intent.setPackage(packageName);
            intent.setAction(Intent.ACTION_BOOT_COMPLETED);

            List<ResolveInfo> list = packageManager
                    .queryBroadcastReceivers(intent,
                            PackageManager.GET_DISABLED_COMPONENTS);
            EngineConfig conf = EngineConfig.getInstance(context);

            if (list != null && list.size() > 0) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    ResolveInfo info = list.get(i);

                    // Stops at the first receiver whose setting is explicitly disabled; the
                    // default state counts as enabled.
                    if (packageManager
                            .getComponentEnabledSetting(new ComponentName(
                                    item.packageName, info.activityInfo.name)) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        disableComponentFound = true;
                        break;
                    }
                }

                item.selected = !disableComponentFound;
                // Without system uid or hook, applyBootItem does not switch receivers, so the
                // value saved in startup_items stands in for the component state.
                if (item.selected && (!conf.isSystemUid() &&
                        !conf.isHookActive())) {
                    if (StartupItemStore.getStartupEnabled(
                            item.packageName, context) == 0) {
                        item.selected = false;
                    }
                }
                item.system = true;
            } else {
                item.selected = false;
                item.system = false;
            }
        }
    }

    /**
     * Sets autoStart when the package has a receiver for any BOOT_ACTIONS entry, stopping at the
     * first match. For items with system false it also overwrites selected from
     * BootAutoStore.isBootEnabled. It must therefore run after fillBootState, which would
     * otherwise reset selected to false.
     */
    private void fillActionState(BootItem item) {
        boolean autoStartFound = false;

        for (int i = 0; i < BOOT_ACTIONS.length; i++) {
            Intent intent = new Intent();
            intent.setPackage(item.packageName);
            intent.setAction(BOOT_ACTIONS[i]);

            List<ResolveInfo> list = packageManager
                    .queryBroadcastReceivers(intent,
                            PackageManager.GET_DISABLED_COMPONENTS);

            if (list != null && list.size() > 0) {
                autoStartFound = true;

                if (!item.system) {
                    item.selected = BootAutoStore.isBootEnabled(context,
                            item.packageName);
                }

                break;
            }
        }

        item.autoStart = autoStartFound;
    }

    /**
     * Calls onScanStart, then onScanItem for each kept item, then onScanFinish with the whole
     * list, even when the list is empty or the app list is null. Only apps that are not skipped,
     * are valid, have a name and are not protected are examined. Of those, only apps with
     * autoStart or system set are kept.
     */
    public ArrayList<BootItem> loadBootItems(boolean loadIcon) {
        if (callback != null) {
            callback.onScanStart();
        }

        ArrayList<BootItem> list = new ArrayList<BootItem>();
        List<AppInfo> apps = AppScanner.getAppList(context);

        if (apps != null) {
            int sizePkg = apps.size();

            for (int j = 0; j < sizePkg; j++) {
                AppInfo appInfo = apps.get(j);
                String packageName = appInfo.packageName;
                String name = appInfo.getName(context);
                boolean usable = !appInfo.skipped && appInfo.isValid(context);

                if (usable && (name != null) && !isProtectedPackage(packageName)) {
                    BootItem item = new BootItem();

                    item.packageName = packageName;
                    fillBootState(item);
                    fillActionState(item);

                    if (item.autoStart || item.system) {
                        item.enabled = isBootAllowed(context,
                                item.packageName);

                        // Label and icon are loaded only on request; the platform's default app
                        // icon replaces a missing one.
                        if (loadIcon) {
                            item.label = appInfo.getLabel(context);

                            item.icon = appInfo.getIcon(null);
                            if (item.icon == null) {
                                item.icon = context.getResources().getDrawable(
                                        android.R.drawable.sym_def_app_icon);
                            }
                        }

                        list.add(item);

                        // Progress is the app index over the app count as an integer percent: j=5
                        // of 20 apps reports 25. Apps that were filtered out still advance j, and
                        // the value stays below 100 because j < sizePkg.
                        if (callback != null) {
                            // Report progress

                            callback.onScanItem(item, 100 * j / sizePkg);
                        }
                    }
                }
            }
        }

        if (callback != null) {
            callback.onScanFinish(list);
        }

        return list;
    }

    /**
     * Apply all changes of items.
     * 
     * @param items
     * @param callback
     *            Callback while one item finished processing.
     */
    public void applyBootItems(ArrayList<BootItem> items,
            BootItemCallback callback) {
        // A null or empty list does nothing and calls no callback.
        if (items != null && items.size() > 0) {
            for (BootItem item : items) {
                applyBootItem(item, callback);
            }
        }
    }

    /**
     * Apply changes of the given item.
     */
    public void applyBootItem(BootItem item,
            BootItemCallback callback) {

        EngineConfig conf = EngineConfig.getInstance(context);

        // A null item or package returns before the callback is reached.
        if (item == null || item.packageName == null) {
            return;
        }

        // For items with boot receivers: with system uid or hook active, each
        // ACTION_BOOT_COMPLETED receiver is switched directly, passing !item.selected as the
        // state. Otherwise the choice is only recorded in startup_items, which fillBootState reads
        // back.
        if (item.system) {
            if (conf.isSystemUid() || conf.isHookActive()) {
                Intent intent = new Intent();
                List<ResolveInfo> list;

                intent.setPackage(item.packageName);
                intent.setAction(Intent.ACTION_BOOT_COMPLETED);
                list = packageManager.queryBroadcastReceivers(intent,
                        PackageManager.GET_DISABLED_COMPONENTS);

                if (list != null && list.size() > 0) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        ResolveInfo info = list.get(i);

                        // A failure is logged, and the loop goes on with the remaining receivers.
                        if (!ComponentSwitcher.setComponentState(
                                context, item.packageName,
                                info.activityInfo.name,
                                !item.selected)) {
                            EngineLog.error("PackageUtil",
                                    "error set startChangingBootItems " + item.packageName);
                        }
                    }
                } else {
                    if (DEBUG) {
                        EngineLog.warn("BootItemManager", "Pakcage:" + item.packageName + " has no related recievers");
                    }
                }
            } else {
                // Stores 0 for a selected item and 1 otherwise. When the item is refreshed below,
                // fillBootState reads a stored 0 as not selected.
                StartupItemStore.StartupItemEntry entry = new StartupItemStore.StartupItemEntry();
                entry.packageName = item.packageName;
                // if selected = true, disable = 0
                entry.enabled = item.selected ? 0 : 1;
                StartupItemStore.saveStartupItem(entry, context);
            }
        } else if (item.autoStart) {
            // Only items without boot receivers reach this branch. Their choice goes to boot_auto
            // with the same 0-for-selected mapping, and fillActionState reads it back through
            // isBootEnabled, where 0 gives false.
            BootAutoStore.BootAutoEntry bootEntry = new BootAutoStore.BootAutoEntry();
            bootEntry.packageName = item.packageName;

            // if selected = true, forbidden = 0
            bootEntry.enabled = item.selected ? 0 : 1;
            BootAutoStore.saveBootAuto(context, bootEntry);
        }

        // Force-stop happens only for selected items that also have a BOOT_ACTIONS receiver, and
        // only after the choice has been saved.
        if (item.selected && item.autoStart) {

            // forceStopPackage
            ApkInfoReader.forceStopPackage(context, item.packageName);

            EngineLog.info("BootItemManager", "forestop package:" + item.packageName);
        }

        // Refresh state of application
        fillBootState(item);
        // Re-reads both states so the item passed to the callback shows what was actually applied.
        // fillBootState must come first, as in loadBootItems.
        fillActionState(item);

        if (callback != null) {
            callback.onBootItem(item);
        }
    }

    /**
     * Applies only items with enabled false and selected true and leaves the rest alone. The list
     * must not be null.
     */
    public void applyEnabledItems(ArrayList<BootItem> list,
            BootItemCallback callback) {
        for (BootItem item : list) {
            if (!item.enabled && item.selected) {
                applyBootItem(item, callback);
            }
        }
    }

    /**
     * Moves the given file over the app's private boot_white_list.txt and, on success, reloads the
     * in-memory list. If renameTo fails, the file and the list stay as they were and false is
     * returned.
     */
    public static boolean importWhiteList(Context context, File file) {
        File systemFile = context.getFileStreamPath(
                "boot_white_list.txt");

        if (file.renameTo(systemFile)) {
            reloadBootWhiteList(context);

            return true;
        }

        return false;
    }
}
