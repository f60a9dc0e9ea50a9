/*
 * Activity that lists the downloadable apps of one category, chosen by the APK type extra, and
 * lets the user start, pause, resume and cancel their downloads. onCreate maps that type to a
 * VirtualCellManager mode and builds the list. It then starts an asynchronous provider query
 * filtered on the sort column and registers a package receiver and a content observer, both of
 * which onDestroy unregisters. AppQueryHandler passes the cursor to loadDataFromCursor, which
 * rebuilds apps, gives the adapter an installed-first copy and restarts rows still flagged as
 * downloading. Dialog listeners and MoreAppDownloadListener write row state back to the provider,
 * put items back into the shared apps list and post numbered messages to uiHandler.
 */
package com.renralia.appdownload.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.appdownload.view.AppGridAdapter;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.view.ItemActionListener;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.appdownload.virtual.VirtualDownloadManager;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.sms.ChoicePopup;
import com.renralia.haolauncher.R;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoreAppACT extends Activity implements ItemActionListener {
    /**
     * Stays -1 until onCreate reads the intent extra; a negative value makes onCreate call
     * finish().
     */
    protected int apkType = -1;
    /**
     * Stays -1 when apkType is not one of 1000 through 1004.
     */
    int appMode;
    Context context;
    ProgressDialog loadingDialog;
    /**
     * Its getItems() list is what apps is swapped to in startDownload and wherever apps is null,
     * so listener indexes refer to the rows on screen.
     */
    com.renralia.appdownload.view.AppGridAdapter appAdapter;
    private ListView appListView;
    /**
     * Items in cursor order, rebuilt by each load; download listeners and other classes in this
     * package read it and replace entries in it, and onDestroy sets it to null.
     */
    ArrayList<AppItem> apps;
    /**
     * Installed-first copy handed to the adapter; onQueryComplete looks up restart indexes in this
     * list rather than in apps.
     */
    private ArrayList<AppItem> sortedApps;
    private final int fixedFlag = 1;
    private ELauncherApplication launcherApp = null;
    /**
     * Maps a position in apps to each item whose row was still flagged downloading after a load;
     * cleared on every load and nulled in onDestroy.
     */
    Map<Integer, AppItem> pendingDownloads = null;
    private Bitmap defaultIcon = null;
    private VirtualCellManager appDbHelper = null;
    private TextView titleView;
    private AppQueryHandler queryHandler = null;
    /**
     * Incremented by InstallDialogListener on each confirmed install; any positive count makes
     * onDestroy send the update broadcast.
     */
    public int installClicks = 0;
    public Handler uiHandler;
    public BroadcastReceiver packageReceiver;
    /**
     * Registered in onCreate on the virtualapps URI, including descendants.
     */
    public ContentObserver dbObserver = new MoreAppDataObserver(this, new Handler());
    public VirtualDownloadManager appManager;


    {
        // The initializer runs before onCreate, so uiHandler and packageReceiver already exist
        // when onCreate registers them.
        appMode = -1;
        loadingDialog = null;
        uiHandler = new MoreAppHandler(this);
        packageReceiver = new MoreAppPackageReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        launcherApp = ELauncherApplication.eLauncherApp;
        context = this;
        // appManager may already be set, so it is fetched only when null.
        if (appManager == null) {
            appManager = VirtualDownloadManager.getInstance(this);
        }
        setContentView(R.layout.more_app_view);
        defaultIcon = AppUtils.drawableToBitmap(getResources().getDrawable(R.drawable.app_default), context);
        pendingDownloads = new HashMap<Integer, AppItem>();
        apps = new ArrayList<AppItem>();
        sortedApps = new ArrayList<AppItem>();
        appDbHelper = VirtualCellManager.getInstance(getApplicationContext());

        // A missing extra gives -1. finish() only schedules the close, so the rest of onCreate
        // still runs with that value.
        apkType = getIntent().getIntExtra(AppConstants.APK_TYPE_KEY, -1);
        if (apkType < 0) {
            finish();
        }

        Log.i("getVirtualCellContent", "oncreate--mApkType==" + apkType);
        // For example, 1002 maps to TYPE_RECS, the same source RecACT uses. Any type outside 1000
        // through 1004 leaves appMode at -1.
        if (apkType == 1000) {
            appMode = VirtualCellManager.TYPE_APPS;
        } else if (apkType == 1001) {
            appMode = VirtualCellManager.TYPE_GAMES;
        } else if (apkType == 1002) {
            appMode = VirtualCellManager.TYPE_RECS;
        } else if (apkType == 1003) {
            appMode = VirtualCellManager.TYPE_LIFE;
        } else if (apkType == 1004) {
            appMode = VirtualCellManager.TYPE_NEWS;
        }
        // initViews must come first, because loadDataFromCursor only pushes items into appAdapter
        // when it is non-null.
        initViews();
        queryApps();

        // Package added, changed and removed broadcasts carry package: data URIs, so without the
        // "package" scheme this filter would match none of them.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // notifyForDescendants is true, so updates to single item URIs under virtualapps also
        // reach dbObserver.
        getContentResolver().registerContentObserver(Uri.parse("content://com.renralia.apkdownload.virtual/virtualapps"),
                true, dbObserver);

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("列表更新中...");
        // The back key can close the dialog, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        Log.i("getVirtualCellContent", "oncreate--getAppMode==" + appMode);
        // The dialog opens only when the manager reports the cache for appMode as due; onDestroy
        // dismisses it if it is still showing.
        if (appDbHelper.isCacheDue(appMode)) {
            loadingDialog.show();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start schedules a one-off refresh one second later; message 202 follows after 500
        // ms only when no network is available.
        uiHandler.postDelayed(new MoreAppVirtualAppsRefreshTask(this), 1000);
        if (!DeviceInfo.isNetworkAvailable(context)) {
            uiHandler.sendEmptyMessageDelayed(202, 500);
        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.backBtn);
        // Type 1002 and any unlisted type fall through to the app_appsname title.
        if (apkType == 1000) {
            titleView.setText(R.string.health_type);
        } else if (apkType == 1001) {
            titleView.setText(R.string.app_gamename);
        } else if (apkType == 1003) {
            titleView.setText(R.string.life_type);
        } else if (apkType == 1004) {
            titleView.setText(R.string.other_type);
        } else {
            titleView.setText(R.string.app_appsname);
        }

        appListView = (ListView) findViewById(R.id.appList);

        // apps is still empty here, so this yields an empty list. The adapter is bound to apps,
        // and each later load replaces its items with the sorted copy.
        sortedApps = sortInstalledFirst(apps);

        appAdapter = new AppGridAdapter(context, apps);

        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(new MoreAppItemClickListener(this));
        appListView.setOnItemLongClickListener(new MoreAppItemLongClickListener(this));
    }

    /**
     * Stable partition into a new list, with installed items first and each group keeping its
     * input order; the input is not modified. Example: [A missing, B installed, C missing] gives
     * [B, A, C].
     */
    private ArrayList<AppItem> sortInstalledFirst(ArrayList<AppItem> appList) {
        ArrayList<AppItem> sortedApps = new ArrayList<AppItem>();
        List<AppItem> needInstall = new ArrayList<AppItem>();
        List<AppItem> installed = new ArrayList<AppItem>();
        Log.d("jia", "appList:size = " + apps.size());
        for (int i = 0; i < appList.size(); i++) {
            AppItem app = appList.get(i);
            if (AppUtils.isAppInstalledForIntent(context, app.intent)) {
                installed.add(app);
            } else {
                needInstall.add(app);
            }
        }

        sortedApps.addAll(installed);
        sortedApps.addAll(needInstall);
        return sortedApps;
    }

    /**
     * Reuses one AsyncQueryHandler with token 1. The selection is built from apkType, for example
     * "sort = 1002", and the cursor arrives in onQueryComplete. Only a SQLiteException thrown
     * while starting the query is caught here.
     */
    final void queryApps() {
        try {
            if (queryHandler == null) {
                queryHandler = new AppQueryHandler(getContentResolver());
            }
            queryHandler.startQuery(1, null,
                    VirtualAppColumns.CONTENT_URI_NOTIFY, null,
                    "sort = " + apkType, null, null);

        } catch (SQLiteException e) {
            Log.e("appdownload", "startAsyncQuery error");
        }
    }

    /**
     * Clears apps and pendingDownloads before reading, so each load fully replaces the previous
     * content. The finally block closes the cursor on every path, including an empty cursor or an
     * exception; an exception is only printed and leaves the adapter with its old items.
     */
    private void loadDataFromCursor(Cursor cursor) {
        if (apps != null) {
            apps.clear();
        }
        if (pendingDownloads != null) {
            pendingDownloads.clear();
        }
        Log.i("zhuangxuan", "getVirtualCellContent===loadDataFormCusor");
        try {
            if (cursor.moveToFirst()) {
                // Column indexes are resolved once, on the first row, and reused for every row.
                final int index_id = cursor.getColumnIndex(BaseColumns._ID);
                final int index_title = cursor
                        .getColumnIndex("title");
                final int index_appid = cursor
                        .getColumnIndex("appid");
                final int index_intent = cursor
                        .getColumnIndex("intent");
                final int index_sort = cursor
                        .getColumnIndex("sort");
                final int index_size = cursor
                        .getColumnIndex("size");

                final int index_icon_type = cursor
                        .getColumnIndex("iconType");
                final int index_icon_res = cursor
                        .getColumnIndex("iconResource");
                final int index_package_name = cursor
                        .getColumnIndex("packagename");

                final int index_description = cursor
                        .getColumnIndex("description");
                final int index_uri = cursor
                        .getColumnIndex("uri");
                final int index_icon = cursor
                        .getColumnIndex("icon");
                final int index_isShowProgress = cursor
                        .getColumnIndex(VirtualAppColumns.IS_SHOW_PROGRESS);
                final int index_progress = cursor
                        .getColumnIndex(VirtualAppColumns.PROGRESS);
                final int index_pause = cursor
                        .getColumnIndex(VirtualAppColumns.IS_DOWNLOAD_PAUSE);

                final int index_version = cursor
                        .getColumnIndex("version");
                Log.i("index_version", "BaseAct--" + "index_version"
                        + "-----" + ")" + index_version);

                do {

                    // A row whose intent string fails to parse is skipped. In a do-while, continue
                    // jumps to the moveToNext() condition, so the loop still advances.
                    String intentStr = cursor.getString(index_intent);
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(intentStr, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }

                    AppUtils.isAppInstalledForIntent(context, intent);

                    // iconType 1 loads a resource by name from this app's own package. Type 2
                    // decodes and scales the icon blob; an empty blob uses defaultIcon and
                    // requests the cells with apkType + 10, for example 1002 becomes 1012. Any
                    // other type sets a null icon.
                    final int iconType = cursor.getInt(index_icon_type);
                    final String iconResource = cursor
                            .getString(index_icon_res);

                    AppItem app = new AppItem();
                    app.itemType = 10002;

                    app.title = cursor.getString(index_title);
                    app.packageName = cursor.getString(index_package_name);

                    Bitmap bitmap = null;
                    if (iconType == 1) {
                        bitmap = AppUtils.loadPackageIcon(context,
                                context.getPackageName(), iconResource);
                        if (bitmap != null) {
                            app.setIcon(bitmap);
                        }

                    } else if (iconType == 2) {
                        byte[] data = cursor.getBlob(index_icon);
                        if (data != null && data.length > 0) {
                            bitmap = AppUtils.scaleBitmap(BitmapFactory.decodeByteArray(
                                    data, 0, data.length), context);
                        } else {
                            bitmap = defaultIcon;
                            appDbHelper.requestVirtualCells(apkType + 10,
                                    iconResource);
                        }
                        if (bitmap != null) {
                            app.setIcon(bitmap);
                        }

                    } else {
                        app.setIcon(null);
                    }

                    app.id = cursor.getLong(index_id);
                    app.size = cursor.getLong(index_size);
                    app.intent = intent;
                    app.description = cursor.getString(index_description);
                    app.uri = cursor.getString(index_uri);
                    app.sortType = cursor.getInt(index_sort);
                    app.iconType = iconType;
                    app.appId = cursor.getString(index_appid);
                    app.iconResource = cursor.getString(index_icon_res);
                    // Both flags are stored as integers; only 1 counts as true.
                    app.isDownloading = (cursor.getInt(index_isShowProgress) == 1) ? true
                            : false;
                    app.isPaused = (cursor.getInt(index_pause) == 1) ? true
                            : false;

                    app.progress = cursor.getInt(index_progress);
                    app.version = cursor.getString(index_version);
                    if (apps != null) {
                        apps.add(app);
                    }

                    /* -------------- For pending downloads */

                    if (appManager.hasValidApk(app) && app.isDownloading) {
                        // reset progress to 0
                        ContentValues cv = new ContentValues();
                        app.isDownloading = false;
                        cv.put(VirtualAppColumns.IS_SHOW_PROGRESS, 0);
                        cv.put(VirtualAppColumns.PROGRESS, 0);
                        Uri itemUri = VirtualAppColumns.buildItemUri(app.id,
                                false);
                        context.getContentResolver().update(itemUri, cv,
                                " appid = ? ", new String[]{String.valueOf(app.appId)});
                    }
                    if (pendingDownloads != null) {
                        if (app.isDownloading) {// 下载中的状态，
                            // The key is the item's position in apps, found with indexOf, which
                            // depends on AppItem equality.
                            pendingDownloads.put(apps.indexOf(app), app);
                        }
                    }

                    /*--------------End for pending downloads */

                } while (cursor.moveToNext());
            }
            if (appAdapter != null && apps != null) {
                Log.i("zhuangxuan", "getVirtualCellContent===appList.size()=="
                        + apps.size());
                // The adapter shows the installed-first copy while apps keeps cursor order, so
                // positions in the two lists can differ.
                sortedApps = sortInstalledFirst(apps);
                appAdapter.setItems(sortedApps);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * item must be non-null, because its title is read for the toast before the null check. apps
     * is swapped for the adapter's list so that the listener's index refers to the list on screen.
     */
    public void startDownload(boolean startDownload, final AppItem item,
                              final int index) {
        // true comes from the confirm dialogs; false comes from onQueryComplete restarting pending
        // downloads. Here it changes only the toast text and the flag passed to startDownloadTask.
        if (startDownload) {
            ToastUtils.showNoOpToast(this, item.title + " 开始下载",
                    Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showNoOpToast(this, item.title + "开始下载 isStart = false",
                    Toast.LENGTH_SHORT);
        }
        if (null != item && appAdapter != null) {
            apps = appAdapter.getItems();
            if (appManager == null) {
                appManager = VirtualDownloadManager
                        .getInstance(getApplicationContext());
            }
            // The listener keeps this index and item so later progress callbacks can find the row
            // again.
            appManager.startDownloadTask(startDownload, item,
                    new MoreAppDownloadListener(this, index, item));
        }
    }


    /**
     * Linear search for the first item whose appId equals the argument; returns -1 when none
     * matches. Falls back to the adapter's list when apps is null. Every item's appId must be
     * non-null, because equals is called on it.
     */
    public int findIndexByAppId(String appId) {
        int size = 0;
        int result = -1;
        if (apps == null) {
            apps = appAdapter.getItems();
        }
        size = apps.size();
        for (int i = 0; i < size; i++) {
            AppItem info = apps.get(i);
            if (info.appId.equals(appId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onItemClick(final AppItem item, final int index) {
        float sizeMb = 0;
        BigDecimal b;
        sizeMb = (float) (item.size / 1024.00 / 1024.00);
        b = new BigDecimal(sizeMb);
        sizeMb = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String appSizeText = getResources().getString(R.string.app_download) + " "
                + sizeMb + "MB";

        final Resources res = getResources();
        // The title is the item title plus the not-installed suffix, and the body is its
        // description. Confirming hands the same item and index to InstallDialogListener.
        ChoicePopup dialog = new ChoicePopup(this);
        dialog.setTitle(AppUtils.parseLocalizedText(item.title.toString())
                + res.getString(R.string.apk_not_installed));
        dialog.setContent(AppUtils.parseLocalizedText(item.description));
        dialog.setConfirmListener(new InstallDialogListener(this, item, index));
        dialog.show();
    }

    /**
     * If current network is mobile network,show alert.
     */
    final void showNetworkDialog(final AppItem item, final int index) {
        ChoicePopup dialog = new ChoicePopup(this);
        dialog.setTitle(getResources().getString(R.string.network_tips));
        dialog.setContent(getResources().getString(R.string.network_content));
        // Confirming starts the download over the mobile connection through NetworkDialogListener.
        dialog.setConfirmListener(new NetworkDialogListener(this, item, index));
        dialog.show();
    }

    @Override
    public boolean onIntentResult(Intent intent, Object extra) {
        boolean succeed = false;
        // The flag is added to the caller's intent itself. On a missing activity or a permission
        // failure, a toast is shown and false is returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            succeed = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showToastRes(this, R.string.activity_not_found,
                    Toast.LENGTH_SHORT);
        }

        return succeed;
    }

    /**
     * The item, its row and the screen are marked paused before the download manager is told. An
     * item not found in the list skips only the in-memory replacement.
     */
    @Override
    public void onPause(AppItem item, int index) {
        ToastUtils.showNoOpToast(this, item.title + getString(R.string.pause_download),
                Toast.LENGTH_LONG);
        item.isPaused = true;
        if (apps == null) {
            apps = appAdapter.getItems();
        }
        ContentValues cv = new ContentValues();
        // 1 marks the row as paused. The update uses only the item URI, with no selection.
        cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 1);
        Uri itemUri = VirtualAppColumns
                .buildItemUri(item.id, false);
        getContentResolver().update(itemUri, cv, null, null);
        int pos = (apps != null) ? apps.indexOf(item) : -1;
        if (pos >= 0) {
            apps.set(pos, item);
        }
        // The screen is told about the change (message 103) before pauseDownload is called.
        uiHandler.sendEmptyMessage(103);
        if (appManager == null) {
            appManager = VirtualDownloadManager
                    .getInstance(getApplicationContext());
        }
        appManager.pauseDownload(item.appId);
    }

    @Override
    public void onResume(AppItem item, int index) {
        if (appManager == null) {
            appManager = VirtualDownloadManager
                    .getInstance(getApplicationContext());
        }
        // With no network the item stays paused: only a toast and dismissal of its notification.
        // Integer.parseInt requires appId to be a decimal integer here.
        boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            ToastUtils.showToast(this, getString(R.string.no_net),
                    Toast.LENGTH_SHORT);
            appManager.dismissNotification(Integer.parseInt(item.appId));
        } else {
            ToastUtils.showNoOpToast(this, item.title + getString(R.string.resume_download),
                    Toast.LENGTH_SHORT);
            // Mirrors onPause with the pause flag set to 0 and message 101, then hands the item
            // back to the manager through handleDownloadClick.
            item.isPaused = false;
            if (apps == null) {
                apps = appAdapter.getItems();
            }
            ContentValues cv = new ContentValues();
            cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
            Uri itemUri = VirtualAppColumns.buildItemUri(item.id,
                    false);
            getContentResolver().update(itemUri, cv, null, null);
            int pos = (apps != null) ? apps.indexOf(item) : -1;
            if (pos >= 0) {
                apps.set(pos, item);
            }
            uiHandler.sendEmptyMessage(101);
            appManager.handleDownloadClick(this, item, index);
        }

    }

    @Override
    public void onCancel(final AppItem item, final int index) {
        // Negative dismisses through MoreAppDismissListener; positive passes index and item to
        // CancelDownloadListener.
        if (apps == null) {
            apps = appAdapter.getItems();
        }
        final Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.cancel_download)
                + AppUtils.parseLocalizedText(item.title.toString())).setCancelable(
                true).setNegativeButton(R.string.cancel,
                new MoreAppDismissListener(this)).setPositiveButton(
                R.string.ok, new CancelDownloadListener(this,index, item));

        AlertDialog dialog = builder.create();
        // The dialog is not shown on an activity that is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * An inner class, so its callbacks can reach the activity's fields and loadDataFromCursor.
     * AsyncQueryHandler delivers results on the thread that created it.
     */
    private final class AppQueryHandler extends AsyncQueryHandler {

        public AppQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            loadDataFromCursor(cursor);
            // Pending downloads restart only when a network is available. Each restart uses the
            // item's index in sortedApps, which is the adapter order, not the map key.
            boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(MoreAppACT.this);
            if (isNetworkAvailable) {
                if (pendingDownloads != null) {
                    Set<Map.Entry<Integer, AppItem>> entryset = pendingDownloads.entrySet();
                    for (Map.Entry<Integer, AppItem> entry : entryset) {
                        Object objIdx = entry.getKey();
                        Object objApp = entry.getValue();
                        if (objIdx != null && objApp != null
                                && objIdx instanceof Integer
                                && objApp instanceof AppItem) {
                            AppItem app = (AppItem) objApp;
                            int index = sortedApps.indexOf(app);
                            startDownload(false, app, index);
                        }
                    }
                }
            }

        }

        /**
         * Delete results are ignored.
         */
        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reads the top activity of the most recent task. When its class name contains
        // ".Launcher", a finish broadcast is sent and this activity finishes too.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).get(0);
        ComponentName cn = task.topActivity;
        String packageName = cn.getPackageName();
        String className = cn.getClassName();
        Log.e("appdownload", packageName + "====");
        Log.e("appdownload", className + "====");
        if (className != null && className.contains(".Launcher")) {
            Intent intent = new Intent(AppConstants.ACTION_FINISH_SELF);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing is dismissed before the window goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Matches the two registrations made in onCreate.
        unregisterReceiver(packageReceiver);
        getContentResolver().unregisterContentObserver(dbObserver);
        // The update broadcast is sent only if at least one install was confirmed, and the counter
        // is reset afterwards.
        if (installClicks > 0) {
            Intent update_db_intent = new Intent(
                    AppConstants.ACTION_UPDATE_APK_DB_INFO);
            sendBroadcast(update_db_intent);
            installClicks = 0;
        }

        if (pendingDownloads != null) {
            pendingDownloads.clear();
            pendingDownloads = null;
        }

        // After this, apps is null, so MoreAppDownloadListener.onComplete returns early for any
        // download that finishes later.
        if (apps != null) {
            apps.clear();
            apps = null;
        }

    }
    @Override
    protected void onUserLeaveHint() {
    }

}
