/*
 * ELauncherModel keeps the launcher's desktop items in memory, loads them from the launcher
 * content provider on one shared worker thread, and passes results to a UI-side Callbacks object
 * as runnables on a deferred queue. As a BroadcastReceiver it turns package, external-storage,
 * locale, theme and configuration broadcasts into PackageUpdateTask runs or full reloads, all
 * posted to the same worker handler so they run in posting order. A LoaderTask, started by
 * startLoader, reads the desktop rows sorted by appsort, renumbers them into a gapless sequence
 * weighted by span, derives each item's screen and cell from that number, binds them in pages,
 * then fills the all-apps list in batches. The static items, itemsById and iconCacheBlobs
 * collections are shared between the loader and the add, remove and contact methods. Those methods
 * keep appsort contiguous and write changes back through runnables posted to the worker.
 */
package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.flashlight.FlashLightAcitivity;
import com.renralia.elauncher.gallery.ui.FlipViewActivity;
import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.AppWidgetItem;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.LabelInfo;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.provider.LauncherSettings;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ELauncherModel extends BroadcastReceiver
{
    static final String TAG = "elauncher";
    static final boolean DEBUG_ENABLED = true;
    static final boolean DEBUG_DISABLED = false;
    /**
     * The version that initCalendarDB and initExtraDB stamp on the databases they copy, and the
     * minimum they accept before replacing a copy.
     */
    public static final int DB_VERSION = 1;
    public static final int DEFAULT_SPAN = 1;
    private static final String EXTRA_DB_NAME = "extra.db";
    private static final String CALENDAR_DB_NAME = "calendar.db";
    /**
     * Static and shared by initCalendarDB and initExtraDB; it stays null until the first of them
     * runs and is never reset afterwards.
     */
    private static String databasesPath = null;
    /**
     * Held weakly. When the reference is cleared, startLoader returns without starting anything,
     * and bindWorkspace and loadAllAppsByBatch log and return.
     */
    WeakReference<Callbacks> mCallbacks;
    /**
     * Results meant for Callbacks are enqueued here as runnables instead of being called from the
     * worker thread. Bind steps also rely on the order in which they are enqueued.
     */
    private RunnableQueue mDeferred;
    /**
     * Refilled in place by loadUnreadCounts. getUnreadItems hands out this same list, so callers
     * see every later refill.
     */
    ArrayList<LabelInfo> mUnreadItems;
    /**
     * Guards replacement of mCallbacks, starting and stopping the loader, and the thread-priority
     * changes made inside LoaderTask.run.
     */
    private final Object mLock;
    /**
     * Static grid size set by setCellCount. computePosition divides by cellCountX and by the
     * product of both counts, so both must be nonzero before any item is positioned; a zero count
     * throws ArithmeticException.
     */
    private static int cellCountX;
    private static int cellCountY;
    /**
     * Set by a LoaderTask only when it finishes its load without being stopped. forceReload clears
     * both flags so the next task reads from scratch instead of only binding.
     */
    private boolean mWorkspaceLoaded;
    private boolean mAllAppsLoaded;
    ELauncherApplication mApp;
    /**
     * Holds the launchable apps. PackageUpdateTask reads its data list and takes out its added,
     * removed and modified lists after each change.
     */
    private PhoneStateHelper mAllAppsList;
    private IconCache mIconCache;
    /**
     * Template for fallback icons. getDefaultIcon returns the result of Bitmap.createBitmap on it.
     */
    private Bitmap mDefaultIcon;
    /**
     * The current loader. run clears it at the end, but only while it still points to that task.
     * scheduleReload may create one here without posting it.
     */
    private LoaderTask mLoaderTask;
    /**
     * Set on shutdown. From then on onReceive ignores every broadcast.
     */
    private boolean mDestroyed;
    private int mItemCount;
    /**
     * The last configuration values seen. mFontScale starts at 0.0, so the first configuration
     * broadcast with a font scale of 1.0 also forces a reload.
     */
    protected int mMcc;
    protected float mFontScale;
    /**
     * Four package names. OP_ADD in PackageUpdateTask skips desktop entries for the same four
     * names, which it compares inline.
     */
    private String[] mSkipPackages;
    /**
     * Set by markIconCacheDirty and consumed by clearIconCacheIfDirty at the start of an all-apps
     * load.
     */
    private boolean mIconCacheDirty;
    /**
     * Built lazily by getMoreAppsItem and reset to null on locale, theme and some configuration
     * changes, so the next build picks up the new title and icon. addContactItem reads its
     * appSort, so it must exist before a contact tile is added.
     */
    private ShortcutInfo mMoreAppsItem;
    /**
     * bindWorkspace binds items in pages of this same size, written there as the literal 6.
     */
    private static final int ALL_APPS_ICON_BATCH = 6;
    /**
     * True only when external storage is not emulated. While it is false, cacheIconBlob stores
     * nothing, so no database icons are compared after loading.
     */
    private boolean mCacheIconsInDb;
    /**
     * Read from resources. A delay above 0 makes loadAllAppsByBatch sleep between batches. A batch
     * size of 0 means all apps are handled in a single batch.
     */
    private int mAllAppsBatchDelay;
    private int mAllAppsBatchSize;
    /**
     * Static. loadWorkspace fills these on the worker thread, while the add and remove methods
     * change them on their callers' threads; items is copy-on-write, so a loop over it on one
     * thread never meets a change made on another.
     */
    static final HashMap<Long, ItemInfo> itemsById;
    /**
     * Desktop items in load order, which follows the cursor's appsort order, plus items appended
     * later. Rows with containers -100 and -101, widget rows and contact rows enter this list.
     * Shortcut rows with any other container go only into itemsById.
     */
    static final List<ItemInfo> items;
    /**
     * Maps a ShortcutInfo to the icon blob read from its row. LoaderTask.run compares each entry
     * with the icon resolved now and clears the map afterwards.
     */
    static final HashMap<Object, byte[]> iconCacheBlobs;
    /**
     * Used by AppNameComparator for locale-aware label order. updateCollator replaces it with the
     * instance for the current default locale.
     */
    private static Collator collator;
    /**
     * One thread for the whole process, started in the static initializer. Loader runs, package
     * tasks and posted database writes execute on it one at a time, in posting order.
     */
    private static final HandlerThread workerThread;
    private static final Handler workerHandler;

    /**
     * Builds the fallback icon template, reads the batch settings and records the current MCC.
     * mFontScale is left at 0.0 until the first configuration broadcast.
     */
    public ELauncherModel(final ELauncherApplication app, final IconCache iconCache) {
        this.mDeferred = new RunnableQueue();
        this.mUnreadItems = new ArrayList<LabelInfo>();
        this.mLock = new Object();
        this.mApp = null;
        this.mIconCache = null;
        this.mDestroyed = false;
        this.mSkipPackages = new String[] { "com.uucun51009195.android.cms", "com.caredear.life", "com.ximalaya.ting.android", "com.renralia.usermanual" };
        this.mIconCacheDirty = false;
        this.mMoreAppsItem = null;
        // Icon blobs are cached for comparison only when storage is not emulated; see
        // cacheIconBlob.
        this.mCacheIconsInDb = !Environment.isExternalStorageEmulated();
        this.mApp = app;
        this.mIconCache = iconCache;
        this.mAllAppsList = new PhoneStateHelper(iconCache, this);
        this.mIconCache = iconCache;
        this.mDefaultIcon = LauncherUtilities.createIconBitmap(this.mIconCache.getDefaultIcon(), app);
        final Resources resources = app.getResources();
        this.mAllAppsBatchDelay = resources.getInteger(R.integer.config_allAppsBatchLoadDelay);
        this.mAllAppsBatchSize = resources.getInteger(R.integer.config_allAppsBatchSize);
        this.mMcc = resources.getConfiguration().mcc;
    }

    /**
     * Swapped under mLock because startLoader and getCallbacksIfActive read the reference under
     * the same lock.
     */
    public void setCallbacks(final Callbacks mCallbacks) {
        synchronized (this.mLock) {
            this.mCallbacks = new WeakReference<Callbacks>(mCallbacks);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (this.mDestroyed) {
            return;
        }
        final String action = intent.getAction();
        Log.d("devuser", "action:" + action);
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Package broadcasts carry a "package:" data URI, so the scheme-specific part is the
            // package name. An empty name ends handling.
            final String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (packageName == null || packageName.length() == 0) {
                return;
            }
            // Mapping: CHANGED gives OP_UPDATE; REMOVED gives OP_REMOVE unless replacing; ADDED
            // gives OP_ADD, or OP_UPDATE when replacing. A replacing REMOVED stays OP_NONE,
            // because the ADDED broadcast that follows reports the new version.
            int op = PackageUpdateTask.OP_NONE;
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = PackageUpdateTask.OP_UPDATE;
            }
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    op = PackageUpdateTask.OP_REMOVE;
                }
            }
            else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // A replaced package is handled as an update
                op = replacing ? PackageUpdateTask.OP_UPDATE : PackageUpdateTask.OP_ADD;
            }
            if (op != PackageUpdateTask.OP_NONE) {
                this.enqueueTask(new PackageUpdateTask(op, new String[] { packageName }));
            }
            // Adds and removals also force a full reload. The PackageUpdateTask was posted first,
            // so on the single worker thread it runs before any LoaderTask that startLoader posts.
            if (op == PackageUpdateTask.OP_ADD || op == PackageUpdateTask.OP_REMOVE) {
                this.forceReload();
            }
        }
        else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            // Apps on external storage came back: they are re-added, and a load starts if the
            // callbacks report they are not bindable.
            final String[] changedPackages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            this.enqueueTask(new PackageUpdateTask(PackageUpdateTask.OP_ADD, changedPackages));
            this.startLoaderIfNeeded();
        }
        else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            // The apps are removed as unavailable rather than uninstalled; PackageUpdateTask then
            // reports them with permanent set to false.
            final String[] changedPackages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            this.enqueueTask(new PackageUpdateTask(PackageUpdateTask.OP_UNAVAILABLE, changedPackages));
        }
        else if (Intent.ACTION_LOCALE_CHANGED.equals(action) || action.equals("launcher_change_theme")) {
            this.mMoreAppsItem = null;
            this.mIconCache.clear();
            this.forceReload();
            TtsManager.getInstance(context).restart();
        }
        else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            final Configuration configuration = context.getResources().getConfiguration();
            // Reloads only when the MCC or font scale differs from the stored values. For example,
            // mcc 460 to 460 with scale 1.0 to 1.15 reloads; a rotation with both unchanged does
            // not.
            if (this.mMcc != configuration.mcc || this.mFontScale != configuration.fontScale) {
                Log.d("elauncher", "Reload apps on config change. curr_mcc:" + configuration.mcc + " prevmcc:" + this.mMcc + " curr_fontscale:" + configuration.fontScale + " prevfont:" + this.mFontScale);
                this.mMoreAppsItem = null;
                this.forceReload();
            }
            // Stored whether or not a reload happened, so the next broadcast is compared with the
            // latest values.
            this.mMcc = configuration.mcc;
            this.mFontScale = configuration.fontScale;
        }
        else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            this.mDestroyed = true;
        }
    }

    /**
     * Posts to the shared worker handler, so package tasks are serialized with loader runs and
     * database writes.
     */
    void enqueueTask(final PackageUpdateTask packageUpdateTask) {
        ELauncherModel.workerHandler.post(packageUpdateTask);
    }

    /**
     * Stops the current loader and clears both loaded flags under mLock. The next LoaderTask then
     * loads the workspace and the app list again instead of only binding.
     */
    private void forceReload() {
        synchronized (this.mLock) {
            this.stopLoaderLocked();
            this.mAllAppsLoaded = false;
            this.mWorkspaceLoaded = false;
        }
        Log.d("elauncher", "forceReload mLoaderTask =" + this.mLoaderTask + ",mAllAppsLoaded = " + this.mAllAppsLoaded + ",mWorkspaceLoaded = " + this.mWorkspaceLoaded + ",this = " + this);
        this.startLoaderIfNeeded();
    }

    /**
     * Starts a load only when a Callbacks object is registered and reports isBindable() as false.
     * A missing or cleared reference does nothing.
     */
    public void startLoaderIfNeeded() {
        boolean shouldLoad = false;
        if (this.mCallbacks != null) {
            final Callbacks callbacks = this.mCallbacks.get();
            if (callbacks != null && !callbacks.isBindable()) {
                shouldLoad = true;
            }
        }
        if (shouldLoad) {
            this.startLoader(this.mApp, false);
        }
    }

    /**
     * Callers must hold mLock; forceReload and startLoader do. Returns whether the stopped task
     * was a launch-time task, so its replacement can keep launch priority.
     */
    private boolean stopLoaderLocked() {
        boolean launching = false;
        final LoaderTask mLoaderTask = this.mLoaderTask;
        if (mLoaderTask != null) {
            launching = mLoaderTask.isLaunching();
            mLoaderTask.stopLocked();
        }
        Log.d("elauncher", "stopLoaderLocked mLoaderTask =" + this.mLoaderTask + ",isLaunching = " + launching + ",this = " + this);
        return launching;
    }

    /**
     * Does nothing without live callbacks. Otherwise it refreshes the More icon, stops any running
     * loader and posts a new LoaderTask to the worker.
     */
    public void startLoader(final Context context, boolean isLaunching) {
        synchronized (this.mLock) {
            Log.d("elauncher", "startLoader isLaunching=" + isLaunching + ",mCallbacks = " + this.mCallbacks);
            if (this.mCallbacks == null || this.mCallbacks.get() == null) {
                return;
            }
            this.refreshMoreAppsIcon();
            // A launch-time load that is interrupted by a reload passes its launching state on.
            // Example: startLoader(ctx, false) while a launching task runs creates a task with
            // mIsLaunching true.
            isLaunching = isLaunching || this.stopLoaderLocked();
            this.mLoaderTask = new LoaderTask(context, isLaunching);
            // Priority 5 is Thread.NORM_PRIORITY. LoaderTask.run then adjusts the OS thread
            // priority itself.
            ELauncherModel.workerThread.setPriority(5);
            ELauncherModel.workerHandler.post(this.mLoaderTask);
        }
    }

    /**
     * Copies items in their current list order; no sorting happens here. The same copy is enqueued
     * with NotifyItemsRunnable and returned, so the notified list and the bound pages match even
     * if items changes afterwards.
     */
    public ArrayList<ItemInfo> getItemsSorted() {
        final ArrayList<ItemInfo> list = new ArrayList<ItemInfo>(ELauncherModel.items);
        this.mDeferred.enqueue(new NotifyItemsRunnable(this, list));
        return list;
    }

    public PhoneStateHelper getAllAppsList() {
        return this.mAllAppsList;
    }

    /**
     * Synchronized on the model instance, not on mLock, matching clearIconCacheIfDirty.
     */
    synchronized void markIconCacheDirty() {
        this.mIconCacheDirty = true;
    }

    /**
     * Clears the label cache that is passed in and the icon cache together, so labels and icons
     * are rebuilt in the same load. The flag is then reset.
     */
    synchronized void clearIconCacheIfDirty(final HashMap<Object, CharSequence> hashMap) {
        if (this.mIconCacheDirty) {
            hashMap.clear();
            this.mIconCache.clear();
            this.mIconCacheDirty = false;
        }
    }

    public static void updateCollator() {
        ELauncherModel.collator = Collator.getInstance();
    }

    /**
     * Saves the item when there is no stored blob, when the stored blob decodes to a bitmap
     * different from the current icon, or when decoding or comparing throws. A blob that decodes
     * to null throws on sameAs and so also leads to a save.
     */
    void updateIconIfChanged(final Context context, final ShortcutInfo shortcutInfo, final byte[] array) {
        boolean needSave = true;
        if (array != null) {
            try {
                if (BitmapFactory.decodeByteArray(array, 0, array.length).sameAs(shortcutInfo.getIcon(this.mIconCache))) {
                    needSave = false;
                }
            }
            catch (Exception ex) {}
        }
        if (needSave) {
            Log.d("elauncher", "going to save icon bitmap for info=" + shortcutInfo);
            updateItemInDb(context, shortcutInfo);
        }
    }

    /**
     * Writes only the appsort column, synchronously on the caller's thread, unlike updateItemInDb.
     */
    static void updateItemAppSort(final Context context, final ItemInfo itemInfo) {
        final Uri uri = LauncherSettings.Items.getContentUri(itemInfo.itemId, false);
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("appsort", itemInfo.appSort);
        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Writes every field the item serializes plus its cell through runDbOperation, so it runs
     * inline on the worker thread and is posted from any other thread.
     */
    static void updateItemInDb(final Context context, final ItemInfo itemInfo) {
        final ContentValues contentValues = new ContentValues();
        itemInfo.writeToValues(contentValues);
        itemInfo.putCell(contentValues, itemInfo.cellX, itemInfo.cellY);
        runDbOperation(context, contentValues, itemInfo, "updateItemInDatabase");
    }

    /**
     * Stores the item's uri field in the intent column. This matches loadWorkspace, which reads a
     * contact tile's uri from that column.
     */
    static void updateItemIntent(final Context context, final ItemInfo itemInfo) {
        final Uri uri = LauncherSettings.Items.getContentUri(itemInfo.itemId, false);
        final ContentResolver contentResolver = context.getContentResolver();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("intent", itemInfo.uri);
        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Running inline when already on the worker keeps the write in step with the task doing it;
     * loadWorkspace relies on this for its appsort fixes. Other threads post the write, so it
     * queues behind any running loader.
     */
    static void runDbOperation(final Context context, final ContentValues contentValues, final ItemInfo itemInfo, final String description) {
        final long itemId = itemInfo.itemId;
        final Uri uri = LauncherSettings.Items.getContentUri(itemId, false);
        final ContentResolver contentResolver = context.getContentResolver();
        final Runnable runnable = new UpdateItemRunnable(contentResolver, uri, contentValues, itemId, itemInfo, description);
        if (ELauncherModel.workerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        }
        else {
            ELauncherModel.workerHandler.post(runnable);
        }
    }

    /**
     * Only icons resolved from the system are kept for later comparison. Custom and fallback icons
     * are skipped. The return value tells whether the blob was stored.
     */
    boolean cacheIconBlob(final HashMap<Object, byte[]> hashMap, final ShortcutInfo shortcutInfo, final Cursor cursor, final int iconIndex) {
        if (this.mCacheIconsInDb && !shortcutInfo.customIcon && !shortcutInfo.usingFallbackIcon) {
            hashMap.put(shortcutInfo, cursor.getBlob(iconIndex));
            return true;
        }
        return false;
    }

    /**
     * Without a cursor or label cache, no stored icon or title can be used as a fallback.
     */
    public ShortcutInfo createShortcutInfo(final PackageManager packageManager, final Intent intent, final Context context) {
        return this.createShortcutInfo(packageManager, intent, context, null, -1, -1, null);
    }

    /**
     * Icon order: icon cache via the resolved activity, then the cursor blob, then the default
     * icon, which is flagged as a fallback. Title order: label cache, the activity label, the
     * cursor title, then the class name. A missing component or a disabled package returns null,
     * and loadWorkspace deletes such rows.
     */
    public ShortcutInfo createShortcutInfo(final PackageManager packageManager, final Intent intent, final Context context, final Cursor cursor, final int iconIndex, final int titleIndex, final HashMap<Object, CharSequence> hashMap) {
        final ShortcutInfo shortcutInfo = new ShortcutInfo();
        final ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            if (!packageManager.getPackageInfo(component.getPackageName(), 0).applicationInfo.enabled) {
                return null;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            // An unknown package is only logged. resolveActivity then usually finds nothing, and
            // the stored icon and title are used.
            Log.d("elauncher", "getPackInfo failed for package " + component.getPackageName());
        }
        final ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        Bitmap bitmap = null;
        if (resolveActivity != null) {
            bitmap = this.mIconCache.getIconForComponent(component, resolveActivity, hashMap);
        }
        if (bitmap == null && cursor != null) {
            bitmap = this.loadIconFromCursor(cursor, iconIndex, context);
        }
        if (bitmap == null) {
            bitmap = this.getDefaultIcon();
            shortcutInfo.usingFallbackIcon = true;
        }
        shortcutInfo.setIcon(bitmap);
        if (resolveActivity != null) {
            final ComponentName componentName = toComponentName(resolveActivity);
            // Labels are cached by component, so repeated rows for one activity load the label
            // once.
            if (hashMap != null && hashMap.containsKey(componentName)) {
                shortcutInfo.title = hashMap.get(componentName);
            }
            else {
                shortcutInfo.title = resolveActivity.activityInfo.loadLabel(packageManager);
                if (hashMap != null) {
                    hashMap.put(componentName, shortcutInfo.title);
                }
            }
        }
        if (shortcutInfo.title == null && cursor != null) {
            shortcutInfo.title = cursor.getString(titleIndex);
        }
        if (shortcutInfo.title == null) {
            shortcutInfo.title = component.getClassName();
        }
        // Type 0 marks an application entry, the same value loadWorkspace routes to this method.
        shortcutInfo.itemType = 0;
        return shortcutInfo;
    }

    /**
     * Builds a type 1 shortcut from its row. Icon type 0 looks the icon up by package and resource
     * name, falling back to the blob and then the default icon. Icon type 1 uses the blob. Any
     * other value uses the default icon. customIcon ends true only when a type 1 blob decoded.
     */
    private ShortcutInfo createItemFromCursor(final Cursor cursor, final Context context, final int iconTypeIndex, final int iconPackageIndex, final int iconResourceIndex, final int iconIndex, final int titleIndex) {
        final ShortcutInfo shortcutInfo = new ShortcutInfo();
        Bitmap bitmap = null;
        shortcutInfo.itemType = 1;
        shortcutInfo.title = cursor.getString(titleIndex);
        switch (cursor.getInt(iconTypeIndex)) {
            case 0: {
                final String packageName = cursor.getString(iconPackageIndex);
                final String resourceName = cursor.getString(iconResourceIndex);
                final PackageManager packageManager = context.getPackageManager();
                shortcutInfo.customIcon = false;
                try {
                    final Resources resourcesForApplication = packageManager.getResourcesForApplication(packageName);
                    if (resourcesForApplication != null) {
                        // getIdentifier with null type and package expects a fully qualified name
                        // such as "pkg:drawable/name". Any exception in this lookup is swallowed
                        // and the blob is tried next.
                        final int identifier = resourcesForApplication.getIdentifier(resourceName, null, null);
                        bitmap = LauncherUtilities.createIconBitmap(this.mIconCache.getDrawableForDensity(resourcesForApplication, identifier), context);
                    }
                }
                catch (Exception ex) {}
                if (bitmap == null) {
                    bitmap = this.loadIconFromCursor(cursor, iconIndex, context);
                }
                if (bitmap == null) {
                    bitmap = this.getDefaultIcon();
                    shortcutInfo.usingFallbackIcon = true;
                }
                break;
            }
            case 1: {
                bitmap = this.loadIconFromCursor(cursor, iconIndex, context);
                if (bitmap == null) {
                    bitmap = this.getDefaultIcon();
                    shortcutInfo.customIcon = false;
                    shortcutInfo.usingFallbackIcon = true;
                    break;
                }
                shortcutInfo.customIcon = true;
                break;
            }
            default: {
                bitmap = this.getDefaultIcon();
                shortcutInfo.usingFallbackIcon = true;
                shortcutInfo.customIcon = false;
                break;
            }
        }
        shortcutInfo.setIcon(bitmap);
        return shortcutInfo;
    }

    /**
     * Returns null on any failure, including a null blob or one that does not decode, so callers
     * can move on to the next fallback.
     */
    Bitmap loadIconFromCursor(final Cursor cursor, final int iconIndex, final Context context) {
        final byte[] blob = cursor.getBlob(iconIndex);
        Bitmap fitToIconSize = null;
        try {
            fitToIconSize = LauncherUtilities.fitToIconSize(BitmapFactory.decodeByteArray(blob, 0, blob.length), context);
        }
        catch (Exception ex) {}
        return fitToIconSize;
    }

    public Bitmap getDefaultIcon() {
        return Bitmap.createBitmap(this.mDefaultIcon);
    }

    public static int getCellCountX() {
        return ELauncherModel.cellCountX;
    }

    public static int getCellCountY() {
        return ELauncherModel.cellCountY;
    }

    /**
     * Must be called with nonzero values before computePosition runs; see cellCountX.
     */
    public static void setCellCount(final int cellCountX, final int cellCountY) {
        ELauncherModel.cellCountX = cellCountX;
        ELauncherModel.cellCountY = cellCountY;
    }

    /**
     * Packs the low 8 bits of alpha, red, green and blue into an ARGB int; the last two parameters
     * are not used. Example: (255, 16, 32, 64) gives 0xFF102040, and an alpha of 0x1FF is masked
     * to 0xFF.
     */
    public static int packArgb(final long alpha, final int red, final int green, final int blue, final int reserved, final int reservedExtra) {
        return ((int)alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /**
     * Uses the activity info when present, otherwise the service info, so ResolveInfo objects for
     * activities and services both map to a component.
     */
    public static ComponentName toComponentName(final ResolveInfo resolveInfo) {
        if (resolveInfo.activityInfo != null) {
            return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }
        return new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
    }

    /**
     * Builds the More tile once with item type 7, container -100 and style 2. Theme type 0 or 1
     * picks its icon; other theme types leave it without a set icon. Every call moves it to the
     * given appSort and recomputes its cell.
     */
    private ShortcutInfo getMoreAppsItem(final int appSort) {
        if (this.mMoreAppsItem == null) {
            (this.mMoreAppsItem = new ShortcutInfo()).itemType = 7;
            this.mMoreAppsItem.title = this.mApp.getString(R.string.more_app);
            this.mMoreAppsItem.intent = new Intent();
            this.mMoreAppsItem.container = -100L;
            this.mMoreAppsItem.intent.setClassName("com.renralia.haolauncher", "com.renralia.elauncher.SelectAppActivity");
            if (SettingsPrefs.getThemeType(this.mApp) == 0) {
                this.mMoreAppsItem.setIcon(BitmapFactory.decodeResource(this.mApp.getResources(), R.drawable.hll_ico_desk_morebox));
            }
            else if (SettingsPrefs.getThemeType(this.mApp) == 1) {
                this.mMoreAppsItem.setIcon(BitmapFactory.decodeResource(this.mApp.getResources(), R.drawable.hllicodeskmorebox));
            }
            this.mMoreAppsItem.setDisplayIcon(this.mMoreAppsItem.getIcon(this.mIconCache));
            this.mMoreAppsItem.appStyle = 2;
        }
        this.mMoreAppsItem.appSort = appSort;
        computePosition(this.mMoreAppsItem, appSort);
        return this.mMoreAppsItem;
    }

    /**
     * Re-decodes the More icon for the current theme. startLoader calls it so a theme change shows
     * up on the next load.
     */
    private void refreshMoreAppsIcon() {
        if (this.mMoreAppsItem != null) {
            if (SettingsPrefs.getThemeType(this.mApp) == 0) {
                this.mMoreAppsItem.setIcon(BitmapFactory.decodeResource(this.mApp.getResources(), R.drawable.hll_ico_desk_morebox));
            }
            else if (SettingsPrefs.getThemeType(this.mApp) == 1) {
                this.mMoreAppsItem.setIcon(BitmapFactory.decodeResource(this.mApp.getResources(), R.drawable.hllicodeskmorebox));
            }
        }
    }

    /**
     * For position p and perScreen = X*Y, screen is floor(p / perScreen) when p is 0 or more. With
     * a 4x3 grid, p=11 gives screen 0, cellY 2, cellX 3, and p=12 gives screen 1, cell (0,0). p=-1
     * gives screen -1, cellY 2, cellX 3. Items in container -101 keep their stored position.
     */
    public static void computePosition(final ItemInfo itemInfo, final int position) {
        if (itemInfo.container != -101L) {
            final int perScreen = getCellCountX() * getCellCountY();
            int screen = (position + 1) / perScreen;
            if ((position + 1) % perScreen != 0) {
                ++screen;
            }
            --screen;
            final int offset = position - perScreen * screen;
            itemInfo.screen = screen;
            itemInfo.cellY = offset / getCellCountX();
            itemInfo.cellX = offset % getCellCountX();
            Log.d("elauncher", "computePosition  name :" + itemInfo.appName + "   screen: " + screen + " sort:" + position);
        }
    }

    /**
     * True when a desktop app entry other than a contact tile matches the app.
     */
    public boolean hasAppInfo(final AppInfo appInfo) {
        return this.findAppEntry(appInfo) != null;
    }

    /**
     * The argument is compared with each tile's uri, as in findContactItemByName.
     */
    public boolean hasContactItem(final String contactId) {
        return this.findContactItemByName(contactId) != null;
    }

    /**
     * Returns the first shortcut that matches the app. Contact tiles, item type 8, are skipped.
     */
    private ShortcutInfo findAppEntry(final AppInfo appInfo) {
        for (final ItemInfo itemInfo : ELauncherModel.items) {
            if (itemInfo instanceof ShortcutInfo) {
                final ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
                if (shortcutInfo.itemType != 8 && shortcutInfo.matches(appInfo)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Matches any shortcut whose item id equals the number in id; the long and Long comparison
     * unboxes. A string that is not a number throws NumberFormatException.
     */
    public ShortcutInfo findContactItemById(final String id) {
        for (final ItemInfo itemInfo : ELauncherModel.items) {
            if (itemInfo instanceof ShortcutInfo) {
                final ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
                if (shortcutInfo.itemId == Long.valueOf(id)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Matches tiles by exact uri equality. A null argument or null uris never match.
     */
    private ShortcutInfo findContactItemByName(final String anObject) {
        for (final ItemInfo itemInfo : ELauncherModel.items) {
            if (itemInfo instanceof ShortcutInfo) {
                final ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
                if (shortcutInfo.uri != null && anObject != null && shortcutInfo.uri.equals(anObject)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Always returns true, whether or not a matching entry was found.
     */
    public boolean removeAppItem(final AppInfo appInfo) {
        final ShortcutInfo appEntry = this.findAppEntry(appInfo);
        if (appEntry != null) {
            this.removeItem(appEntry);
        }
        return true;
    }

    public boolean removeContactItemById(final String id) {
        final ShortcutInfo contactItemById = this.findContactItemById(id);
        if (contactItemById != null) {
            this.clearContactItem(contactItemById);
        }
        return true;
    }

    public boolean removeContactItemByName(final String contactId) {
        final ShortcutInfo contactItemByName = this.findContactItemByName(contactId);
        if (contactItemByName != null) {
            this.clearContactItem(contactItemByName);
        }
        return true;
    }

    /**
     * The tile keeps its item id and slot but loses its icon and uri and shows the "add to
     * contact" title. Only the in-memory item changes here before ItemBindTaskOne is queued.
     */
    private void clearContactItem(final ShortcutInfo shortcutInfo) {
        shortcutInfo.setIcon(null);
        shortcutInfo.title = this.mApp.getResources().getString(R.string.add_to_contact);
        shortcutInfo.uri = null;
        this.mDeferred.enqueue(new ItemBindTaskOne(this, shortcutInfo));
    }

    /**
     * After the delete, every item with a larger appSort moves down by one and is repositioned.
     * For example, removing sort 5 from items 0 to 9 makes 6 to 9 into 5 to 8. The More tile, type
     * 7, is repositioned but its position is not written back.
     */
    private void removeItem(final ShortcutInfo shortcutInfo) {
        deleteItem(this.mApp, shortcutInfo, false);
        final int appSort = shortcutInfo.appSort;
        --this.mItemCount;
        ELauncherModel.items.remove(shortcutInfo);
        for (final ItemInfo itemInfo : ELauncherModel.items) {
            if (itemInfo.appSort <= appSort) {
                continue;
            }
            --itemInfo.appSort;
            computePosition(itemInfo, itemInfo.appSort);
            if (itemInfo.itemType == 7) {
                continue;
            }
            saveItemPosition(this.mApp, itemInfo, false);
        }
        this.scheduleReload();
    }

    /**
     * The new entry takes appSort items.size()-1. With 10 items in the list it gets 9. It is
     * written to the database, appended to items and rebound.
     */
    public boolean addAppItem(final AppInfo appInfo) {
        if (this.findAppEntry(appInfo) == null) {
            final int appSort = ELauncherModel.items.size() - 1;
            ++this.mItemCount;
            final ShortcutInfo shortcutInfo = new ShortcutInfo(appInfo);
            shortcutInfo.container = -100L;
            // The style is chosen from the activity class name. Unlisted classes get style 2. The
            // tools-box activity only logs, so it keeps the style ShortcutInfo gives it.
            final String className = appInfo.componentName.getClassName();
            if (className.equals("com.renralia.elauncher.MusicActivity")) {
                shortcutInfo.appStyle = 6;
            }
            else if (className.equals("com.renralia.elauncher.onekeyoptimizer.OptimizerActivity")) {
                shortcutInfo.appStyle = 7;
            }
            else if (className.equals("com.renralia.elauncher.gallery.ui.FlipViewActivity")) {
                shortcutInfo.appStyle = 6;
            }
            else if (className.equals("com.renralia.elauncher.HelpActivity")) {
                shortcutInfo.appStyle = 7;
            }
            else if (className.equals("com.renralia.elauncher.CameraActivity")) {
                shortcutInfo.appStyle = 2;
            }
            else if (className.equals("com.renralia.elauncher.contacts.ContactsListActivity")) {
                shortcutInfo.appStyle = 5;
            }
            else if (className.equals("com.renralia.elauncher.CalendarActivity")) {
                shortcutInfo.appStyle = 5;
            }
            else if (className.equals("com.renralia.elauncher.WeChatActivity")) {
                shortcutInfo.appStyle = 4;
            }
            else if (className.equals("com.renralia.elauncher.salf_liuliang.SalfHelpActivity")) {
                shortcutInfo.appStyle = 2;
            }
            else if (className.equals("com.renralia.elauncher.InternetActivity")) {
                shortcutInfo.appStyle = 7;
            }
            else if (className.equals("com.renralia.elauncher.LauncherSubSettings")) {
                shortcutInfo.appStyle = 2;
            }
            else if (className.equals("com.renralia.appdownload.act.MainAct")) {
                shortcutInfo.appStyle = 3;
            }
            else if (className.equals("com.renralia.elauncher.SelectToolsBoxActivity")) {
                Log.d("Elauncher", "newInfo" + shortcutInfo.appSort);
            }
            else {
                shortcutInfo.appStyle = 2;
            }
            shortcutInfo.appSort = appSort;
            computePosition(shortcutInfo, shortcutInfo.appSort);
            // addItemToDb assigns the new itemId before the item is appended, so the in-memory
            // entry and the inserted row share one id.
            addItemToDb(this.mApp, shortcutInfo, false);
            ELauncherModel.items.add(shortcutInfo);
            this.scheduleReload();
        }
        return true;
    }

    /**
     * The tile is found by item id and refreshed from the contact found by uri. When no contact
     * matches, the tile stays unchanged and nothing is rebound.
     */
    public void updateContactItemById(final String id, final String uri) {
        final ShortcutInfo contactItemById = this.findContactItemById(id);
        if (contactItemById != null) {
            final Contact contactById = ContactsProvider.getInstance(this.mApp).getContactById(uri);
            if (contactById == null) {
                return;
            }
            contactItemById.setIcon(contactById.photo);
            contactItemById.title = contactById.name;
            contactItemById.uri = uri;
            this.mDeferred.enqueue(new ItemBindTaskTwo(this, contactItemById));
        }
    }

    /**
     * The id argument is not read; the tile is found by uri and refreshed from the contact with
     * that uri.
     */
    public void updateContactItemByName(final String id, final String uri) {
        final ShortcutInfo contactItemByName = this.findContactItemByName(uri);
        if (contactItemByName != null) {
            final Contact contactById = ContactsProvider.getInstance(this.mApp).getContactById(uri);
            contactItemByName.setIcon(contactById.photo);
            contactItemByName.title = contactById.name;
            contactItemByName.uri = uri;
            this.mDeferred.enqueue(new ItemBindTaskThree(this, contactItemByName));
        }
    }

    /**
     * Builds a contact tile with no icon and the "add to contact" title at the given slot, in
     * container -100, with its cell computed from that slot.
     */
    private ShortcutInfo createContactPlaceholder(final int appSort) {
        final ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.container = -100L;
        shortcutInfo.itemType = 8;
        shortcutInfo.appStyle = 8;
        shortcutInfo.appSort = appSort;
        shortcutInfo.setIcon(null);
        shortcutInfo.title = this.mApp.getResources().getString(R.string.add_to_contact);
        computePosition(shortcutInfo, appSort);
        return shortcutInfo;
    }

    /**
     * The new contact tile takes the More tile's slot, and the More tile moves one slot on and is
     * saved. Example: More at 14 gives the contact 14 and More 15. A uri already on the desktop,
     * or one with no contact, changes nothing.
     */
    public boolean addContactItem(final String uri) {
        // uri is matched against the stored contact uris here.
        if (this.findContactItemByName(uri) == null) {
            final Contact contactById = ContactsProvider.getInstance(this.mApp).getContactById(uri);
            if (contactById != null) {
                final int appSort = this.mMoreAppsItem.appSort;
                ++this.mMoreAppsItem.appSort;
                computePosition(this.mMoreAppsItem, this.mMoreAppsItem.appSort);
                saveItemPosition(this.mApp, this.mMoreAppsItem, false);
                final ShortcutInfo shortcutInfo = new ShortcutInfo();
                shortcutInfo.itemType = 8;
                shortcutInfo.uri = uri;
                shortcutInfo.appStyle = 8;
                shortcutInfo.appSort = appSort;
                shortcutInfo.setIcon(contactById.photo);
                shortcutInfo.title = contactById.name;
                computePosition(shortcutInfo, shortcutInfo.appSort);
                addItemToDb(this.mApp, shortcutInfo, false);
                ELauncherModel.items.add(shortcutInfo);
                this.scheduleReload();
            }
        }
        return true;
    }

    /**
     * bindWorkspace only enqueues runnables, so it runs on the caller's thread. The LoaderTask
     * created here is never posted to the worker and is used only for this bind.
     */
    private void scheduleReload() {
        if (this.mLoaderTask == null) {
            this.mLoaderTask = new LoaderTask(this.mApp, true);
        }
        this.mLoaderTask.bindWorkspace();
    }

    /**
     * Writes screen, cell, appsort and appstyle. The write is always posted to the worker, even
     * from the worker, so it runs after the current worker task.
     */
    public static void saveItemPosition(final Context context, final ItemInfo itemInfo, final boolean notify) {
        final Uri uri = LauncherSettings.Items.getContentUri(itemInfo.itemId, notify);
        final ContentValues contentValues = new ContentValues();
        contentValues.put("screen", itemInfo.screen);
        contentValues.put("cellX", itemInfo.cellX);
        contentValues.put("cellY", itemInfo.cellY);
        contentValues.put("appsort", itemInfo.appSort);
        contentValues.put("appstyle", itemInfo.appStyle);
        ELauncherModel.workerHandler.post(new UpdateUriRunnable(context, uri, contentValues));
    }

    /**
     * Removes the item from items at once. The row is deleted later on the worker.
     */
    public static void deleteItem(final Context context, final ItemInfo itemInfo, final boolean notify) {
        final Uri uri = LauncherSettings.Items.getContentUri(itemInfo.itemId, notify);
        ELauncherModel.items.remove(itemInfo);
        ELauncherModel.workerHandler.post(new DeleteUriRunnable(context, uri));
    }

    /**
     * The values are written before the id is generated, so _id is put in by hand. The caller can
     * read itemInfo.itemId as soon as this returns, even when the insert itself is posted.
     */
    public static void addItemToDb(final Context context, final ItemInfo itemInfo, final boolean notify) {
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        itemInfo.writeToValues(values);
        itemInfo.itemId = ELauncherApplication.eLauncherApp.getLauncherProvider().generateNewId();
        values.put("_id", itemInfo.itemId);
        itemInfo.putCell(values, itemInfo.cellX, itemInfo.cellY);
        final Runnable runnable = new InsertItemRunnable(contentResolver, notify, values, itemInfo);
        if (ELauncherModel.workerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        }
        else {
            ELauncherModel.workerHandler.post(runnable);
        }
    }

    /**
     * Clears and refills mUnreadItems from the unread-counts table. Any exception, including a
     * null cursor, is swallowed, and the list keeps whatever rows were read so far. With bind set,
     * a workspace bind is enqueued afterwards.
     */
    public void loadUnreadCounts(final Context context, final boolean bind) {
        Cursor query = null;
        if (this.mUnreadItems != null) {
            this.mUnreadItems.clear();
        }
        try {
            query = context.getContentResolver().query(LauncherSettings.UnreadCounts.CONTENT_URI, null, null, null, null);
            if (query.getCount() > 0) {
                final int classNameIndex = query.getColumnIndexOrThrow("classname");
                final int packageNameIndex = query.getColumnIndexOrThrow("packagename");
                final int unreadCountIndex = query.getColumnIndexOrThrow("unreadcount");
                while (query.moveToNext()) {
                    final LabelInfo labelInfo = new LabelInfo();
                    labelInfo.unreadCount = query.getInt(unreadCountIndex);
                    labelInfo.className = query.getString(classNameIndex);
                    labelInfo.packageName = query.getString(packageNameIndex);
                    this.mUnreadItems.add(labelInfo);
                }
            }
        }
        catch (Exception ex) {}
        finally {
            if (query != null) {
                query.close();
            }
        }
        if (bind) {
            this.mDeferred.enqueue(new BindWorkspaceRunnable(this));
        }
    }

    /**
     * Copies the bundled calendar database into the app's databases directory when the file is
     * missing, or when its stored version is below 1, and stamps version 1 on the copy. Exceptions
     * are only printed.
     */
    public static void initCalendarDB(final Context context) {
        Log.i("appinit", "initCalendarDB");
        if (ELauncherModel.databasesPath == null) {
            // Shared with initExtraDB and set once, from the first context's databases directory.
            ELauncherModel.databasesPath = context.getDatabasePath("calendar.db").getParent();
        }
        try {
            final File file = new File(ELauncherModel.databasesPath);
            // mkdir creates only the last directory, so the parent of the databases path must
            // already exist.
            if (!file.exists()) {
                file.mkdir();
            }
            final String path = ELauncherModel.databasesPath + "/" + "calendar.db";
            final File dbFile = new File(path);
            if (!dbFile.exists()) {
                final FileOutputStream fileOutputStream = new FileOutputStream(path);
                final byte[] buffer = new byte[8192];
                final InputStream openRawResource = context.getResources().openRawResource(R.raw.calendar);
                // Copies in 8 KB chunks until read returns 0 or -1.
                while (true) {
                    final int read = openRawResource.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                openRawResource.close();
                // Opens the fresh copy only to set its version, so the next call finds version 1
                // and keeps the file.
                final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "calendar.db", null);
                database.setVersion(1);
                database.close();
            }
            else {
                // A file at version 0, such as one SQLite created empty, is deleted and copied
                // again from the resource.
                final SQLiteDatabase existingDatabase = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "calendar.db", null);
                if (existingDatabase.getVersion() < 1) {
                    existingDatabase.close();
                    dbFile.delete();
                    final FileOutputStream fileOutputStream = new FileOutputStream(path);
                    final byte[] buffer = new byte[8192];
                    final InputStream openRawResource = context.getResources().openRawResource(R.raw.calendar);
                    while (true) {
                        final int read = openRawResource.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    openRawResource.close();
                    final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "calendar.db", null);
                    database.setVersion(1);
                    database.close();
                }
                else {
                    existingDatabase.close();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same copy-and-stamp steps as initCalendarDB, for extra.db in the same directory. The
     * directory is derived from the calendar.db path, so both files share one location.
     */
    public static void initExtraDB(final Context context) {
        Log.i("appinit", "initExtraDB");
        if (ELauncherModel.databasesPath == null) {
            ELauncherModel.databasesPath = context.getDatabasePath("calendar.db").getParent();
        }
        try {
            final File file = new File(ELauncherModel.databasesPath);
            if (!file.exists()) {
                file.mkdir();
            }
            final String path = ELauncherModel.databasesPath + "/" + "extra.db";
            final File dbFile = new File(path);
            if (!dbFile.exists()) {
                final FileOutputStream fileOutputStream = new FileOutputStream(path);
                final byte[] buffer = new byte[8192];
                final InputStream openRawResource = context.getResources().openRawResource(R.raw.extra);
                while (true) {
                    final int read = openRawResource.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                openRawResource.close();
                final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "extra.db", null);
                database.setVersion(1);
                database.close();
            }
            else {
                final SQLiteDatabase existingDatabase = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "extra.db", null);
                if (existingDatabase.getVersion() < 1) {
                    existingDatabase.close();
                    dbFile.delete();
                    final FileOutputStream fileOutputStream = new FileOutputStream(path);
                    final byte[] buffer = new byte[8192];
                    final InputStream openRawResource = context.getResources().openRawResource(R.raw.extra);
                    while (true) {
                        final int read = openRawResource.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    openRawResource.close();
                    final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ELauncherModel.databasesPath + "/" + "extra.db", null);
                    database.setVersion(1);
                    database.close();
                }
                else {
                    existingDatabase.close();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the launcher's built-in activities to the all-apps list. Each lookup takes get(0), so
     * each class must resolve or an IndexOutOfBoundsException ends the batch load. The calendar
     * entry depends on ENABLE_FOLDER_PREVIEW. The download entry needs download state 2 and is
     * added only if it resolves.
     */
    private void addDefaultApps(final HashMap<Object, CharSequence> hashMap) {
        final Intent musicIntent = new Intent();
        musicIntent.setClass(this.mApp, MusicActivity.class);
        final PackageManager packageManager = this.mApp.getPackageManager();
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(musicIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent cameraIntent = new Intent();
        cameraIntent.setClass(this.mApp, CameraActivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(cameraIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent galleryIntent = new Intent();
        galleryIntent.setClass(this.mApp, FlipViewActivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(galleryIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent helpIntent = new Intent();
        helpIntent.setClass(this.mApp, HelpActivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(helpIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent flashLightIntent = new Intent();
        flashLightIntent.setClass(this.mApp, FlashLightAcitivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(flashLightIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent internetIntent = new Intent();
        internetIntent.setClass(this.mApp, InternetActivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(internetIntent, 0).get(0), this.mIconCache, hashMap, true));
        if (SettingsPrefs.ENABLE_FOLDER_PREVIEW) {
            final Intent calendarIntent = new Intent();
            calendarIntent.setClass(this.mApp, CalendarActivity.class);
            this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(calendarIntent, 0).get(0), this.mIconCache, hashMap, true));
        }
        final Intent optimizerIntent = new Intent();
        optimizerIntent.setClassName(this.mApp, "com.renralia.elauncher.onekeyoptimizer.OptimizerActivity");
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(optimizerIntent, 0).get(0), this.mIconCache, hashMap, true));
        final Intent weChatIntent = new Intent();
        weChatIntent.setClass(this.mApp, WeChatActivity.class);
        this.mAllAppsList.add(new AppInfo(packageManager, packageManager.queryIntentActivities(weChatIntent, 0).get(0), this.mIconCache, hashMap, true));
        if (LauncherSubSettings.getAppDownloadState(this.mApp) == 2) {
            final Intent appDownloadIntent = new Intent();
            appDownloadIntent.setClassName("com.renralia.haolauncher", "com.renralia.appdownload.act.MainAct");
            final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(appDownloadIntent, 0);
            if (queryIntentActivities.size() != 0) {
                this.mAllAppsList.add(new AppInfo(packageManager, queryIntentActivities.get(0), this.mIconCache, hashMap, true));
            }
        }
    }

    /**
     * Returns the ResolveInfo entries for the same built-in activities addDefaultApps adds,
     * appended to the first query's list. Here an activity that does not resolve adds nothing
     * instead of throwing.
     */
    public List<ResolveInfo> getLauncherActivities() {
        final Intent musicIntent = new Intent();
        musicIntent.setClass(this.mApp, MusicActivity.class);
        final PackageManager packageManager = this.mApp.getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(musicIntent, 0);
        final Intent cameraIntent = new Intent();
        cameraIntent.setClass(this.mApp, CameraActivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(cameraIntent, 0));
        final Intent galleryIntent = new Intent();
        galleryIntent.setClass(this.mApp, FlipViewActivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(galleryIntent, 0));
        final Intent helpIntent = new Intent();
        helpIntent.setClass(this.mApp, HelpActivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(helpIntent, 0));
        final Intent flashLightIntent = new Intent();
        flashLightIntent.setClass(this.mApp, FlashLightAcitivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(flashLightIntent, 0));
        final Intent internetIntent = new Intent();
        internetIntent.setClass(this.mApp, InternetActivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(internetIntent, 0));
        if (SettingsPrefs.ENABLE_FOLDER_PREVIEW) {
            final Intent calendarIntent = new Intent();
            calendarIntent.setClass(this.mApp, CalendarActivity.class);
            queryIntentActivities.addAll(packageManager.queryIntentActivities(calendarIntent, 0));
        }
        final Intent optimizerIntent = new Intent();
        optimizerIntent.setClassName(this.mApp, "com.renralia.elauncher.onekeyoptimizer.OptimizerActivity");
        queryIntentActivities.addAll(packageManager.queryIntentActivities(optimizerIntent, 0));
        final Intent weChatIntent = new Intent();
        weChatIntent.setClass(this.mApp, WeChatActivity.class);
        queryIntentActivities.addAll(packageManager.queryIntentActivities(weChatIntent, 0));
        if (LauncherSubSettings.getAppDownloadState(this.mApp) == 2) {
            final Intent appDownloadIntent = new Intent();
            appDownloadIntent.setClassName("com.renralia.haolauncher", "com.renralia.appdownload.act.MainAct");
            queryIntentActivities.addAll(packageManager.queryIntentActivities(appDownloadIntent, 0));
        }
        return queryIntentActivities;
    }

    /**
     * True only for components of this app's own package whose class is not in the excluded list.
     * Any other package gives false; for example, this package with the settings sub-screen class
     * gives true.
     */
    public boolean isShowableApp(final ComponentName componentName) {
        final String packageName = componentName.getPackageName();
        final String className = componentName.getClassName();
        return packageName.equals(this.mApp.getPackageName()) && !className.equals("com.renralia.elauncher.WifiSettingActivity") && !className.equals("com.renralia.elauncher.MusicActivity") && !className.equals("com.renralia.elauncher.CalendarActivity") && !className.equals("com.renralia.elauncher.CameraActivity") && !className.equals("com.renralia.elauncher.WeChatActivity") && !className.equals("com.renralia.elauncher.InternetActivity") && !className.equals("com.renralia.elauncher.onekeyoptimizer.OptimizerActivity") && !className.equals("com.renralia.elauncher.flashlight.FlashLightAcitivity") && !className.equals("com.renralia.appdownload.act.MainAct") && !className.equals("com.renralia.elauncher.gallery.ui.FlipViewActivity") && !className.equals("com.renralia.elauncher.HelpActivity") && !className.equals("com.renralia.elauncher.DalvoTor");
    }

    /**
     * The daily version check has finished; with reload set the desktop is loaded again, since the
     * check may have brought new data.
     */
    public void onUpdateComplete(final Context context, final boolean reload) {
        if (reload) {
            this.forceReload();
        }
    }

    /**
     * Returns the live list that loadUnreadCounts refills; it is not a copy.
     */
    public ArrayList<LabelInfo> getUnreadItems() {
        return this.mUnreadItems;
    }

    static {
        (workerThread = new HandlerThread("launcher-loader")).start();
        workerHandler = new Handler(ELauncherModel.workerThread.getLooper());
        itemsById = new HashMap<Long, ItemInfo>();
        // Copy-on-write, so loops in findAppEntry or removeItem iterate a snapshot while
        // loadWorkspace clears and refills the list on the worker.
        items = new CopyOnWriteArrayList<ItemInfo>();
        iconCacheBlobs = new HashMap<Object, byte[]>();
        ELauncherModel.collator = Collator.getInstance();
    }

    /**
     * Orders ResolveInfo objects by their labels using the shared collator. Each label is cached
     * by component name, so a sort loads every label at most once; LoaderTask passes its own cache
     * so later steps reuse the labels.
     */
    public static class AppNameComparator implements Comparator
    {
        private PackageManager mPackageManager;
        private HashMap<Object, CharSequence> mLabelCache;

        @Override
        public int compare(final Object o, final Object o2) {
            return this.compareLabels((ResolveInfo)o, (ResolveInfo)o2);
        }

        /**
         * Starts with an empty label cache of its own, so nothing is shared with other loads.
         */
        AppNameComparator(final PackageManager mPackageManager) {
            this.mPackageManager = mPackageManager;
            this.mLabelCache = new HashMap<Object, CharSequence>();
        }

        AppNameComparator(final PackageManager mPackageManager, final HashMap<Object, CharSequence> mLabelCache) {
            this.mPackageManager = mPackageManager;
            this.mLabelCache = mLabelCache;
        }

        /**
         * Labels missing from the cache are loaded and stored as strings before comparing. Two
         * equal labels compare as 0, so their relative order is left to Collections.sort, which is
         * stable.
         */
        public final int compareLabels(final ResolveInfo resolveInfo, final ResolveInfo resolveInfo2) {
            final ComponentName componentName = toComponentName(resolveInfo);
            final ComponentName componentName2 = toComponentName(resolveInfo2);
            CharSequence label;
            if (this.mLabelCache.containsKey(componentName)) {
                label = this.mLabelCache.get(componentName);
            }
            else {
                final String loaded = resolveInfo.loadLabel(this.mPackageManager).toString();
                this.mLabelCache.put(componentName, loaded);
                label = loaded;
            }
            CharSequence label2;
            if (this.mLabelCache.containsKey(componentName2)) {
                label2 = this.mLabelCache.get(componentName2);
            }
            else {
                label2 = resolveInfo2.loadLabel(this.mPackageManager).toString();
                this.mLabelCache.put(componentName2, label2);
            }
            return ELauncherModel.collator.compare(label, label2);
        }
    }

    /**
     * A load-and-bind pass run once on the worker thread. stopLocked can cancel it; the load loops
     * check mStopped between rows and between batches. Loaded flags are set on the model only when
     * a step finishes unstopped.
     */
    class LoaderTask implements Runnable
    {
        final ELauncherModel model = ELauncherModel.this;
        private Thread mWaitThread;
        /**
         * Written under this task's monitor by stopLocked; load loops and flag updates read it.
         */
        private boolean mStopped;
        /**
         * waitForIdle keeps waiting until this or mStopped becomes true.
         */
        boolean mLoadAndBindStepFinished;
        /**
         * The expected value for verifySignature, compared with the char-string form of the
         * package's first signature.
         */
        private final String mSignatureHex;
        private Context mContext;
        private boolean mIsLaunching;
        /**
         * Label cache for this task, shared with createShortcutInfo, AppInfo and
         * AppNameComparator. clearIconCacheIfDirty empties it together with the icon cache.
         */
        private HashMap<Object, CharSequence> mLabelCache;

        LoaderTask(final Context mContext, final boolean mIsLaunching) {
            this.mSignatureHex = "3082025d308201c6a003020102020454532250300d06092a864886f70d01010505003072310b30090603550406130243483111300f060355040813085368616e676861693111300f060355040713085368616e6768616931133011060355040a130a48616f6c69616e6c756f31133011060355040b130a48616f6c69616e6c756f311330110603550403130a4a696179757368656e673020170d3134313033313035343635365a180f32303639303830333035343635365a3072310b30090603550406130243483111300f060355040813085368616e676861693111300f060355040713085368616e6768616931133011060355040a130a48616f6c69616e6c756f31133011060355040b130a48616f6c69616e6c756f311330110603550403130a4a696179757368656e6730819f300d06092a864886f70d010101050003818d00308189028181008845a978511dc1aacd27e7ac210f974ab8c91cf88c89db991f95eb9739061e23f491e8aaf24375ea34c192904c9415bc4e6fd6b966ba9a92e7817bb72e0fa78ab2459bf6ff90213314b3bbac8bbdf30b9efa14260c4989e098c2f3990cb258555cc737c79060226fc884d73f9836dc235b7610e4763cc7c78c5520a7d7d85bfb0203010001300d06092a864886f70d01010505000381810005a87d2ce6742d9c6df0de3b7992e8f0f66e951afc959329bb1d099b0a81b5ddbdeae23c70c1e7002da728414a2d9c3a514b7ef63eb084aaf5e55c3e1e28e3b86e32ca25489f75d6ba697337c117a9fc03e95bf18c343f95c4963b4dc4f48e54ae15f81d826c9dc9782a343ad76bd9f7a4175cc33a4b9226a132a1900d8ddaa2";
            this.mContext = mContext;
            this.mIsLaunching = mIsLaunching;
            this.mLabelCache = new HashMap<Object, CharSequence>();
            Log.d("elauncher", "LoaderTask construct: mLabelCache = " + this.mLabelCache + ",mIsLaunching = " + this.mIsLaunching + ",this = " + this);
        }

        boolean isLaunching() {
            return this.mIsLaunching;
        }

        /**
         * Loads only when the workspace is not yet loaded. If the task was stopped during the
         * load, the flag stays false and the bind is skipped.
         */
        private void loadAndBindWorkspace() {
            Log.d("elauncher", "loadAndBindWorkspace mWorkspaceLoaded=" + ELauncherModel.this.mWorkspaceLoaded);
            if (!ELauncherModel.this.mWorkspaceLoaded) {
                this.loadWorkspace();
                synchronized (this) {
                    if (this.mStopped) {
                        return;
                    }
                    ELauncherModel.this.mWorkspaceLoaded = true;
                }
            }
            this.bindWorkspace();
        }

        /**
         * In run this follows loadAndBindWorkspace, so it loads only when that step left the flag
         * unset.
         */
        private void onlyLoadWorkspace() {
            Log.d("elauncher", "(onlyLoadWorkspace mWorkspaceLoaded = " + ELauncherModel.this.mWorkspaceLoaded + ", this = " + this);
            if (!ELauncherModel.this.mWorkspaceLoaded) {
                this.loadWorkspace();
                synchronized (this) {
                    if (!this.mStopped) {
                        ELauncherModel.this.mWorkspaceLoaded = true;
                    }
                }
            }
        }

        /**
         * Queues an idle runnable with this task, then waits on the task's monitor until the bind
         * step is reported finished or stopLocked notifies.
         */
        private void waitForIdle() {
            synchronized (this) {
                final long uptimeMillis = SystemClock.uptimeMillis();
                Log.d("elauncher", "waitForIdle start, workspaceWaitTime : " + uptimeMillis + "ms, Thread priority :" + Thread.currentThread().getPriority() + ",this = " + this);
                ELauncherModel.this.mDeferred.enqueueIdle(new BindStepDoneRunnable(this));
                while (!this.mStopped && !this.mLoadAndBindStepFinished) {
                    try {
                        this.wait();
                    }
                    catch (InterruptedException ex) {}
                }
                Log.d("elauncher", "waited " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms for previous step to finish binding");
            }
        }

        // Passes when the app-download module is absent; otherwise compares the package signature.
        private boolean verifySignature() {
            boolean verified = false;
            final PackageManager packageManager = this.mContext.getPackageManager();
            try {
                Class.forName("com.renralia.appdownload.PackageReceiver");
            }
            catch (Exception ex) {
                return true;
            }
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES. Any exception while reading the
                // signatures leaves the result false.
                final PackageInfo packageInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 64);
                Log.d("ceshi", "check signatures :" + packageInfo.signatures[0].toCharsString());
                verified = packageInfo.signatures[0].toCharsString().equals(this.mSignatureHex);
            }
            catch (Exception ex2) {}
            return verified;
        }

        @Override
        public void run() {
            if (this.verifySignature()) {
                final Callbacks callbacks = ELauncherModel.this.mCallbacks.get();
                synchronized (ELauncherModel.this.mLock) {
                    Log.d("elauncher", "Setting thread priority to " + (this.mIsLaunching ? "DEFAULT" : "BACKGROUND"));
                    // 0 is the default thread priority and 10 is the background priority.
                    // Launch-time loads run at the default so the desktop appears sooner.
                    android.os.Process.setThreadPriority(this.mIsLaunching ? 0 : 10);
                }
                ELauncherModel.this.loadUnreadCounts(this.mContext, false);
                Log.d("elauncher", "step 1: loading workspace, this = " + this);
                this.loadAndBindWorkspace();
                Log.d("elauncher", "First: step1: loading workspace, this = " + this);
                this.onlyLoadWorkspace();
                Log.d("elauncher", "First: step2: loading all apps, this = " + this);
                this.onlyLoadAllApps();
                // A stopped task skips the all-apps bind but still compares icons and clears its
                // state below.
                if (!this.mStopped) {
                    synchronized (ELauncherModel.this.mLock) {
                        if (this.mIsLaunching) {
                            Log.d("elauncher", "Setting thread priority to BACKGROUND");
                            android.os.Process.setThreadPriority(10);
                        }
                    }
                    Log.d("elauncher", "Second step:2  bindAllApps, this = " + this);
                    this.bindAllApps();
                    synchronized (ELauncherModel.this.mLock) {
                        android.os.Process.setThreadPriority(0);
                    }
                }
                Log.d("elauncher", "Comparing loaded icons to database icons");
                // Writes back each cached item whose stored icon blob differs from the icon
                // resolved now; see updateIconIfChanged.
                for (final Object key : ELauncherModel.iconCacheBlobs.keySet()) {
                    ELauncherModel.this.updateIconIfChanged(this.mContext, (ShortcutInfo)key, ELauncherModel.iconCacheBlobs.get(key));
                }
                ELauncherModel.iconCacheBlobs.clear();
                // Drops the context so the finished task keeps no reference to it. bindWorkspace
                // does not read mContext, so scheduleReload can still use this task.
                this.mContext = null;
                synchronized (ELauncherModel.this.mLock) {
                    // Cleared only while this is still the current task, so a newer task started
                    // meanwhile stays registered.
                    if (ELauncherModel.this.mLoaderTask == this) {
                        ELauncherModel.this.mLoaderTask = null;
                    }
                }
            }
        }

        /**
         * Callers hold mLock, as stopLoaderLocked does. The notify wakes a waitForIdle loop so it
         * sees mStopped.
         */
        public void stopLocked() {
            synchronized (this) {
                this.mStopped = true;
                this.notify();
            }
            Log.d("elauncher", "stopLocked completed, this = " + this + ",mLoaderTask = " + ELauncherModel.this.mLoaderTask);
        }

        /**
         * Returns null for a stopped task, a missing or cleared reference, or a Callbacks object
         * other than the one given. Otherwise it returns that same object.
         */
        Callbacks getCallbacksIfActive(final Callbacks callbacks) {
            synchronized (ELauncherModel.this.mLock) {
                if (this.mStopped) {
                    return null;
                }
                if (ELauncherModel.this.mCallbacks == null) {
                    return null;
                }
                final Callbacks current = ELauncherModel.this.mCallbacks.get();
                if (current != callbacks) {
                    return null;
                }
                if (current == null) {
                    Log.w("elauncher", "no mCallbacks");
                    return null;
                }
                return current;
            }
        }

        private boolean isCellAvailable(final ItemInfo[][][] occupied, final ItemInfo itemInfo) {
            return true;
        }

        /**
         * Intents without an explicit component count as valid. An explicit component that the
         * package manager cannot find marks the row for deletion.
         */
        private boolean checkTargetIntent(final Intent intent) {
            boolean valid = true;
            final PackageManager packageManager = this.mContext.getPackageManager();
            if (intent.getComponent() != null) {
                try {
                    if (packageManager.getActivityInfo(intent.getComponent(), 0) == null) {
                        valid = false;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    Log.d("elauncher", "checkTargetIntent error :" + intent.getComponent());
                    valid = false;
                }
            }
            return valid;
        }

        /**
         * Rebuilds items, itemsById and iconCacheBlobs from the provider and renumbers appsort in
         * cursor order. Rows whose target is gone are deleted after the cursor closes.
         */
        private void loadWorkspace() {
            final long uptimeMillis = SystemClock.uptimeMillis();
            final Context context = this.mContext;
            final ContentResolver contentResolver = context.getContentResolver();
            final PackageManager packageManager = context.getPackageManager();
            final boolean safeMode = packageManager.isSafeMode();
            // The shared collections are emptied before reading. Other threads iterating items
            // keep their snapshot, but lookups made during the load find nothing.
            ELauncherModel.items.clear();
            ELauncherModel.itemsById.clear();
            ELauncherModel.iconCacheBlobs.clear();
            final ArrayList<Long> itemsToRemove = new ArrayList<Long>();
            // Sorted by appsort so renumbering keeps the saved order.
            final Cursor query = contentResolver.query(LauncherSettings.Items.CONTENT_URI, null, null, null, "appsort");
            int maxSort = -1;
            // The next free slot. Each item that is counted advances it by spanX*spanY. Example:
            // stored sorts 0, 3 and 9 with spans 1x1, 2x2 and 1x1 become 0, 1 and 5.
            int sortIndex = 0;
            final ArrayList<ItemInfo> itemsToUpdate = new ArrayList<ItemInfo>();
            try {
                final int idIndex = query.getColumnIndexOrThrow("_id");
                final int intentIndex = query.getColumnIndexOrThrow("intent");
                final int titleIndex = query.getColumnIndexOrThrow("title");
                final int iconTypeIndex = query.getColumnIndexOrThrow("iconType");
                final int iconIndex = query.getColumnIndexOrThrow("icon");
                final int iconPackageIndex = query.getColumnIndexOrThrow("iconPackage");
                final int iconResourceIndex = query.getColumnIndexOrThrow("iconResource");
                final int containerIndex = query.getColumnIndexOrThrow("container");
                final int itemTypeIndex = query.getColumnIndexOrThrow("itemType");
                final int appWidgetIdIndex = query.getColumnIndexOrThrow("appWidgetId");
                final int screenIndex = query.getColumnIndexOrThrow("screen");
                final int cellXIndex = query.getColumnIndexOrThrow("cellX");
                final int cellYIndex = query.getColumnIndexOrThrow("cellY");
                final int appSortIndex = query.getColumnIndexOrThrow("appsort");
                final int appStyleIndex = query.getColumnIndexOrThrow("appstyle");
                final int spanXIndex = query.getColumnIndexOrThrow("spanX");
                final int spanYIndex = query.getColumnIndexOrThrow("spanY");
                // Not read below, but getColumnIndexOrThrow throws IllegalArgumentException if the
                // column is missing, so such a table fails the load.
                query.getColumnIndexOrThrow("uri");
                query.getColumnIndexOrThrow("displayMode");
                // Checked on each row, so stopLocked ends the load early; the finally block still
                // closes the cursor.
                while (!this.mStopped && query.moveToNext()) {
                    try {
                        final int itemType = query.getInt(itemTypeIndex);
                        switch (itemType) {
                            case 0:
                            case 1: {
                                final String intentDescription = query.getString(intentIndex);
                                Intent parseUri;
                                try {
                                    parseUri = Intent.parseUri(intentDescription, 0);
                                }
                                catch (URISyntaxException ex) {
                                    // An unparseable intent only skips the row. It is neither
                                    // loaded nor deleted.
                                    continue;
                                }
                                ShortcutInfo shortcutInfo;
                                if (itemType == 0) {
                                    shortcutInfo = ELauncherModel.this.createShortcutInfo(packageManager, parseUri, context, query, iconIndex, titleIndex, this.mLabelCache);
                                }
                                else {
                                    shortcutInfo = ELauncherModel.this.createItemFromCursor(query, context, iconTypeIndex, iconPackageIndex, iconResourceIndex, iconIndex, titleIndex);
                                }
                                // Rows that cannot be resolved are deleted at once. The break
                                // leaves the switch, not the loop, so the next row is still read.
                                if (shortcutInfo == null) {
                                    final long id = query.getLong(idIndex);
                                    Log.e("elauncher", "Error loading shortcut " + id + ", removing it");
                                    contentResolver.delete(LauncherSettings.Items.getContentUri(id, false), null, null);
                                    break;
                                }
                                shortcutInfo.intent = parseUri;
                                // Collected and deleted after the loop, through a single provider
                                // client.
                                if (!this.checkTargetIntent(parseUri)) {
                                    itemsToRemove.add(query.getLong(idIndex));
                                    continue;
                                }
                                shortcutInfo.itemId = query.getLong(idIndex);
                                final int container = query.getInt(containerIndex);
                                shortcutInfo.container = container;
                                shortcutInfo.screen = query.getInt(screenIndex);
                                shortcutInfo.cellX = query.getInt(cellXIndex);
                                shortcutInfo.cellY = query.getInt(cellYIndex);
                                shortcutInfo.appSort = query.getInt(appSortIndex);
                                shortcutInfo.appStyle = query.getInt(appStyleIndex);
                                shortcutInfo.spanX = query.getInt(spanXIndex);
                                shortcutInfo.spanY = query.getInt(spanYIndex);
                                if (shortcutInfo.container != -101L && shortcutInfo.appSort > maxSort) {
                                    maxSort = shortcutInfo.appSort;
                                }
                                Log.d("elauncher", "ElaucnherModel loadWrokspace mAppSort:" + shortcutInfo.appSort + "   screen:" + shortcutInfo.screen + " name:" + shortcutInfo.title);
                                // Items in container -101 keep their stored sort and cell and take
                                // no slot in the sequence.
                                if (shortcutInfo.container != -101L) {
                                    if (shortcutInfo.appSort != sortIndex) {
                                        Log.d("elauncher", "Elauncher loadWorkspace need reset AppSort :" + shortcutInfo.title + "  :" + shortcutInfo.appSort + "   to " + sortIndex);
                                        shortcutInfo.appSort = sortIndex;
                                        itemsToUpdate.add(shortcutInfo);
                                    }
                                    sortIndex += shortcutInfo.spanX * shortcutInfo.spanY;
                                }
                                if (shortcutInfo.container != -101L) {
                                    computePosition(shortcutInfo, shortcutInfo.appSort);
                                }
                                // Only containers -100 and -101 reach items; itemsById takes every
                                // loaded shortcut.
                                switch (container) {
                                    case -101:
                                    case -100: {
                                        ELauncherModel.items.add(shortcutInfo);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                ELauncherModel.itemsById.put(shortcutInfo.itemId, shortcutInfo);
                                ELauncherModel.this.cacheIconBlob(ELauncherModel.iconCacheBlobs, shortcutInfo, query, iconIndex);
                                break;
                            }
                            // Type 2 rows are read past without creating an item or using a slot.
                            case 2: {
                                break;
                            }
                            // Widgets always go into items whatever their container. Their sort is
                            // renumbered like the others, but screen and cell stay as stored
                            // because computePosition is not called.
                            case 6: {
                                Log.d("elauncher", "ITEM_TYPE_HLL_EXTRA_WIDGET load ...........");
                                final int appWidgetId = query.getInt(appWidgetIdIndex);
                                final long id = query.getLong(idIndex);
                                String title = query.getString(titleIndex);
                                if (title == null) {
                                    title = "";
                                }
                                final AppWidgetItem appWidgetItem = new AppWidgetItem(appWidgetId, title);
                                appWidgetItem.itemId = id;
                                appWidgetItem.appSort = query.getInt(appSortIndex);
                                appWidgetItem.screen = query.getInt(screenIndex);
                                appWidgetItem.cellX = query.getInt(cellXIndex);
                                appWidgetItem.cellY = query.getInt(cellYIndex);
                                appWidgetItem.spanX = query.getInt(spanXIndex);
                                appWidgetItem.spanY = query.getInt(spanYIndex);
                                appWidgetItem.container = query.getInt(containerIndex);
                                Log.d("elauncher", "sortIndex:" + sortIndex);
                                if (appWidgetItem.appSort != sortIndex) {
                                    Log.d("elauncher", "Elauncher loadWorkspace need reset AppSort :" + appWidgetItem.title + "  :" + appWidgetItem.appSort + "   to " + sortIndex);
                                    appWidgetItem.appSort = sortIndex;
                                    itemsToUpdate.add(appWidgetItem);
                                }
                                sortIndex += appWidgetItem.spanX * appWidgetItem.spanY;
                                query.getInt(containerIndex);
                                ELauncherModel.items.add(appWidgetItem);
                                ELauncherModel.itemsById.put(appWidgetItem.itemId, appWidgetItem);
                                break;
                            }
                            // The placeholder's cell is computed from sortIndex. The stored sort
                            // is then reset to sortIndex when the two differ, so the final appSort
                            // and the cell agree. A uri with no contact keeps the "add to contact"
                            // look.
                            case 8: {
                                Log.d("elauncher", "ITEM_TYPE_HLL_CONTACT load ...........");
                                final ShortcutInfo contactPlaceholder = ELauncherModel.this.createContactPlaceholder(sortIndex);
                                contactPlaceholder.itemId = query.getLong(idIndex);
                                contactPlaceholder.appSort = query.getInt(appSortIndex);
                                contactPlaceholder.uri = query.getString(intentIndex);
                                Log.d("elauncher", "info.mIconName:" + contactPlaceholder.uri);
                                final Contact contactById = ContactsProvider.getInstance(ELauncherModel.this.mApp).getContactById(contactPlaceholder.uri);
                                if (contactById != null) {
                                    contactPlaceholder.setIcon(contactById.photo);
                                    contactPlaceholder.title = contactById.name;
                                }
                                else {
                                    contactPlaceholder.setIcon(null);
                                    contactPlaceholder.title = ELauncherModel.this.mApp.getResources().getString(R.string.add_to_contact);
                                }
                                contactPlaceholder.spanX = query.getInt(spanXIndex);
                                contactPlaceholder.spanY = query.getInt(spanYIndex);
                                Log.d("elauncher", "sortIndex:" + sortIndex);
                                if (contactPlaceholder.appSort != sortIndex) {
                                    Log.d("elauncher", "Elauncher loadWorkspace need reset AppSort :" + contactPlaceholder.title + "  :" + contactPlaceholder.appSort + "   to " + sortIndex);
                                    contactPlaceholder.appSort = sortIndex;
                                    itemsToUpdate.add(contactPlaceholder);
                                }
                                sortIndex += contactPlaceholder.spanX * contactPlaceholder.spanY;
                                ELauncherModel.items.add(contactPlaceholder);
                                ELauncherModel.itemsById.put(contactPlaceholder.itemId, contactPlaceholder);
                                if (contactPlaceholder.appSort > maxSort) {
                                    maxSort = contactPlaceholder.appSort;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    catch (Exception ex) {
                        // A failure in one row is logged and the loop goes on with the next row.
                        Log.w("elauncher", "Desktop items loading interrupted:", ex);
                    }
                }
            }
            finally {
                query.close();
            }
            // Runs on the worker thread, so runDbOperation writes each renumbered row inline
            // before this method returns.
            if (itemsToUpdate.size() > 0) {
                for (final ItemInfo itemInfo : itemsToUpdate) {
                    ELauncherModel.updateItemInDb(context, itemInfo);
                }
            }
            if (itemsToRemove.size() > 0) {
                final ContentProviderClient acquireContentProviderClient = contentResolver.acquireContentProviderClient(LauncherSettings.Items.CONTENT_URI);
                for (final Long removedId : itemsToRemove) {
                    final long id = removedId;
                    Log.d("elauncher", "Removed id = " + id);
                    try {
                        acquireContentProviderClient.delete(LauncherSettings.Items.getContentUri(id, false), null, null);
                    }
                    catch (RemoteException ex) {
                        Log.w("elauncher", "Could not remove id = " + id);
                    }
                }
                acquireContentProviderClient.release();
            }
        }

        /**
         * Enqueue order: FinishBindRunnable, the NotifyItemsRunnable from getItemsSorted, pages of
         * up to 6 items, then the widget log, BindAllRunnable, BindFinishRunnable and the timing
         * log. Example: 14 items give pages (0,6), (6,6) and (12,2).
         */
        private void bindWorkspace() {
            final long uptimeMillis = SystemClock.uptimeMillis();
            final Callbacks callbacks = ELauncherModel.this.mCallbacks.get();
            if (callbacks == null) {
                Log.w("elauncher", "LoaderTask running with no launcher");
                return;
            }
            ELauncherModel.this.mDeferred.enqueue(new FinishBindRunnable(this, callbacks));
            final ArrayList<ItemInfo> itemsSorted = ELauncherModel.this.getItemsSorted();
            final int size = itemsSorted.size();
            for (int i = 0; i < size; i += 6) {
                int count;
                if (i + 6 <= size) {
                    count = 6;
                }
                else {
                    count = size - i;
                }
                ELauncherModel.this.mDeferred.enqueue(new BindPageRunnable(this, callbacks, itemsSorted, i, count));
            }
            ELauncherModel.this.mDeferred.enqueue(new LogWidgetBindRunnable(this));
            ELauncherModel.this.mDeferred.enqueue(new BindAllRunnable(this, callbacks));
            ELauncherModel.this.mDeferred.enqueue(new BindFinishRunnable(this, callbacks));
            ELauncherModel.this.mDeferred.enqueue(new LogBoundTimeRunnable(this, uptimeMillis));
        }

        /**
         * Loads when the app list is not yet loaded, marking it loaded unless stopped; otherwise
         * only binds.
         */
        private void loadAndBindAllApps() {
            if (!ELauncherModel.this.mAllAppsLoaded) {
                this.loadAllAppsByBatch();
                synchronized (this) {
                    if (!this.mStopped) {
                        ELauncherModel.this.mAllAppsLoaded = true;
                    }
                }
            }
            else {
                this.bindAllApps();
            }
        }

        /**
         * Loads the app list without binding and sets mAllAppsLoaded only when not stopped.
         */
        private void onlyLoadAllApps() {
            Log.d("elauncher", "onlyLoadAllApps mAllAppsLoaded =" + ELauncherModel.this.mAllAppsLoaded + ",this = " + this);
            if (!ELauncherModel.this.mAllAppsLoaded) {
                this.loadAllAppsByBatch();
                synchronized (this) {
                    if (!this.mStopped) {
                        ELauncherModel.this.mAllAppsLoaded = true;
                    }
                }
            }
        }

        private void bindAllApps() {
        }

        /**
         * The first pass clears the list, queries MAIN/LAUNCHER activities and sorts them by
         * label. Each pass then adds the built-ins and up to batchSize apps. Example: 25 apps with
         * batch size 10 take passes of 10, 10 and 5, with a sleep after the first two when a delay
         * is set. A stop between passes ends the load.
         */
        private void loadAllAppsByBatch() {
            final long uptimeMillis = SystemClock.uptimeMillis();
            final Callbacks callbacks = ELauncherModel.this.mCallbacks.get();
            if (callbacks == null) {
                Log.w("elauncher", "LoaderTask running with no launcher (loadAllAppsByBatch)");
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager packageManager = this.mContext.getPackageManager();
            List<ResolveInfo> list = null;
            int startIndex = 0;
            // MAX_VALUE ensures the loop body runs once to learn the real count.
            int appCount = Integer.MAX_VALUE;
            int batchSize = -1;
            while (startIndex < appCount && !this.mStopped) {
                if (startIndex == 0) {
                    ELauncherModel.this.mAllAppsList.clear();
                    final long queryStart = SystemClock.uptimeMillis();
                    list = packageManager.queryIntentActivities(intent, 0);
                    Log.d("elauncher", "queryIntentActivities took " + (SystemClock.uptimeMillis() - queryStart) + "ms");
                    if (list == null) {
                        return;
                    }
                    appCount = list.size();
                    Log.d("elauncher", "queryIntentActivities got " + appCount + " apps, mBatchSize = " + ELauncherModel.this.mAllAppsBatchSize + ",this = " + this);
                    if (appCount == 0) {
                        return;
                    }
                    // A configured batch size of 0 means a single batch holding every app.
                    batchSize = (ELauncherModel.this.mAllAppsBatchSize == 0) ? appCount : ELauncherModel.this.mAllAppsBatchSize;
                    ELauncherModel.this.clearIconCacheIfDirty(this.mLabelCache);
                    final long sortStart = SystemClock.uptimeMillis();
                    Collections.sort(list, new AppNameComparator(packageManager, this.mLabelCache));
                    Log.d("elauncher", "sort took " + (SystemClock.uptimeMillis() - sortStart) + "ms," + "this = " + this);
                }
                final long batchStart = SystemClock.uptimeMillis();
                // Runs on every pass, not only the first, so each batch adds the built-in entries
                // again.
                ELauncherModel.this.addDefaultApps(this.mLabelCache);
                int index = startIndex;
                int processed = 0;
                while (index < appCount && processed < batchSize) {
                    final AppInfo appInfo = new AppInfo(packageManager, list.get(index), ELauncherModel.this.mIconCache, this.mLabelCache);
                    ELauncherModel.this.mAllAppsList.add(appInfo);
                    ++index;
                    ++processed;
                }
                Log.d("elauncher", "batch of " + (index - startIndex) + " icons processed in " + (SystemClock.uptimeMillis() - batchStart) + "ms");
                if (ELauncherModel.this.mAllAppsBatchDelay > 0 && index < appCount) {
                    try {
                        Log.d("elauncher", "sleeping for " + ELauncherModel.this.mAllAppsBatchDelay + "ms");
                        Thread.sleep(ELauncherModel.this.mAllAppsBatchDelay);
                    }
                    catch (InterruptedException ex) {}
                }
                startIndex = index;
            }
            Log.d("elauncher", "cached all " + appCount + " apps in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms" + ((ELauncherModel.this.mAllAppsBatchDelay > 0) ? " (including delay)" : ""));
        }

        public void dumpState() {
            Log.d("elauncher", "mLoaderTask.mContext=" + this.mContext);
            Log.d("elauncher", "mLoaderTask.mWaitThread=" + this.mWaitThread);
            Log.d("elauncher", "mLoaderTask.mIsLaunching=" + this.mIsLaunching);
            Log.d("elauncher", "mLoaderTask.mStopped=" + this.mStopped);
            Log.d("elauncher", "mLoaderTask.mLoadAndBindStepFinished=" + this.mLoadAndBindStepFinished);
            Log.d("elauncher", "mItems size=" + ELauncherModel.items.size());
        }
    }

    /**
     * Applies one package change to mAllAppsList on the worker thread. It then takes the added,
     * removed and modified lists, leaving fresh empty ones for the next task, and enqueues one
     * bind per non-empty list.
     */
    class PackageUpdateTask implements Runnable
    {
        final ELauncherModel model = ELauncherModel.this;
        public static final int OP_NONE = 0;
        public static final int OP_ADD = 1;
        public static final int OP_UPDATE = 2;
        public static final int OP_REMOVE = 3;
        public static final int OP_UNAVAILABLE = 4;
        int mOp;
        String[] mPackages;

        public PackageUpdateTask(final int mOp, final String[] mPackages) {
            this.mOp = mOp;
            this.mPackages = mPackages;
        }

        @Override
        public void run() {
            Callbacks callbacks = null;
            final ELauncherApplication mApp = ELauncherModel.this.mApp;
            final String[] mPackages = this.mPackages;
            final int length = mPackages.length;
            switch (this.mOp) {
                case OP_ADD: {
                    for (int i = 0; i < length; ++i) {
                        Log.d("elauncher", "mAllAppsList.addPackage " + mPackages[i]);
                        ELauncherModel.this.mAllAppsList.addPackage(mApp, mPackages[i]);
                        // With the updateEnable meta-data set, every app of the added package is
                        // also placed on the desktop through addAppItem, except the four packages
                        // listed below.
                        if (LauncherUtilities.getMetaDataBoolean(mApp, "updateEnable", false)) {
                            for (final AppInfo appInfo : ELauncherModel.this.mAllAppsList.data) {
                                if (appInfo.componentName.getPackageName().equals(mPackages[i])) {
                                    if (mPackages[i].equals("com.uucun51009195.android.cms") || mPackages[i].equals("com.caredear.life") || mPackages[i].equals("com.ximalaya.ting.android") || mPackages[i].equals("com.renralia.usermanual")) {
                                        continue;
                                    }
                                    ELauncherModel.this.addAppItem(appInfo);
                                }
                            }
                        }
                    }
                    break;
                }
                case OP_UPDATE: {
                    for (int j = 0; j < length; ++j) {
                        Log.d("elauncher", "mAllAppsList.updatePackage " + mPackages[j]);
                        ELauncherModel.this.mAllAppsList.updatePackage(mApp, mPackages[j]);
                    }
                    break;
                }
                case OP_REMOVE:
                case OP_UNAVAILABLE: {
                    for (int k = 0; k < length; ++k) {
                        Log.d("elauncher", "mAllAppsList.removePackage " + mPackages[k]);
                        ELauncherModel.this.mAllAppsList.removePackage(mPackages[k]);
                    }
                    break;
                }
                default:
                    break;
            }
            ArrayList<AppInfo> added;
            // The lists are taken even when no callbacks exist, so those changes are dropped
            // rather than reported later.
            if (ELauncherModel.this.mAllAppsList.added.size() > 0) {
                added = ELauncherModel.this.mAllAppsList.added;
                ELauncherModel.this.mAllAppsList.added = new ArrayList<AppInfo>();
            }
            else {
                added = null;
            }
            ArrayList<AppInfo> removed;
            if (ELauncherModel.this.mAllAppsList.removed.size() > 0) {
                removed = ELauncherModel.this.mAllAppsList.removed;
                ELauncherModel.this.mAllAppsList.removed = new ArrayList<AppInfo>();
                // Icon cache entries are dropped for removed components, so a reinstalled app gets
                // a fresh icon.
                for (final AppInfo appInfo : removed) {
                    ELauncherModel.this.mIconCache.removeEntry(appInfo.intent.getComponent());
                }
            }
            else {
                removed = null;
            }
            ArrayList<AppInfo> modified;
            if (ELauncherModel.this.mAllAppsList.modified.size() > 0) {
                modified = ELauncherModel.this.mAllAppsList.modified;
                ELauncherModel.this.mAllAppsList.modified = new ArrayList<AppInfo>();
            }
            else {
                modified = null;
            }
            if (ELauncherModel.this.mCallbacks != null) {
                callbacks = ELauncherModel.this.mCallbacks.get();
            }
            if (callbacks == null) {
                Log.w("elauncher", "Nobody to tell about the new app.  Launcher is probably loading.");
                return;
            }
            if (added != null) {
                ELauncherModel.this.mDeferred.enqueue(new BindResultRunnable(this, callbacks, added));
            }
            if (modified != null) {
                ELauncherModel.this.mDeferred.enqueue(new BindPartialRunnable(this, callbacks, modified));
            }
            if (removed != null) {
                // permanent is true for uninstalls and false for apps on unmounted storage.
                final boolean permanent = this.mOp != OP_UNAVAILABLE;
                ELauncherModel.this.mDeferred.enqueue(new BindFlagRunnable(this, callbacks, removed, permanent));
            }
        }
    }

    /**
     * Implemented by the launcher UI. The model reaches it only through runnables enqueued on
     * mDeferred. isBindable is read directly by startLoaderIfNeeded.
     */
    public interface Callbacks
    {
        int getCurrentScreen();

        boolean isBindable();

        void finishBindingItems();

        void bindAppsAdded(final ArrayList<AppInfo> apps);

        void bindAppsRemoved(final ArrayList<AppInfo> apps);

        void bindAppsUpdated(final ArrayList<AppInfo> apps, final boolean permanent);

        void bindItems(final ArrayList<ItemInfo> shortcuts, final int start, final int end);

        void bindItem(final ItemInfo item);

        void bindItemRemoved(final ItemInfo info);

        void bindAppsCached(final ArrayList<AppInfo> apps);

        void onAllAppsBound();

        void bindUnreadCounts(final ArrayList<LabelInfo> labels, final boolean replace);
    }
}
