/*
 * Manages app downloads and cached content lookups on top of a shared download scheduler, as one
 * process-wide instance. Image and data lookups query two content provider tables by url, then
 * submit ServiceRequest objects with an attached observer to the scheduler, and results reach
 * callers through ResultCallback. APK downloads are gated by checks for an existing file in the
 * APK directory, for network access, and for entries in the notifications and callbacks maps,
 * which mark an app id as active. As the scheduler's DownloadListener, the class forwards each
 * event to a per-id listener, updates the status-bar notification and the provider row, and on
 * success hands the APK to the install service.
 */
package com.renralia.appdownload.virtual;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.renralia.appdownload.act.BaseACT;
import com.renralia.appdownload.act.MoreAppACT;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.appdownload.online.DownloadDispatcher;
import com.renralia.appdownload.online.DownloadListener;
import com.renralia.appdownload.online.DownloadScheduler;
import com.renralia.appdownload.online.ServiceRequest;
import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.service.DXInstallService;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.view.AppListAdapter;
import com.renralia.haolauncher.R;
import com.syvaria.util.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor registers this object with the scheduler, so the DownloadListener methods below
 * receive the scheduler's events; each event is first forwarded to the listener stored in
 * callbacks for that id, if any.
 */
public class VirtualDownloadManager implements DownloadListener {

    /**
     * Computed once when the class loads; the derived directories end in a slash so file names can
     * be appended directly, while IMAGE_DIR has none because it is only used as a File parent.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
            + "/HLL-Theme/.virtualapp/";
    public static final String IMAGE_DIR = ROOT_DIR + "images";
    public static final String WALLPAPER_DIR = ROOT_DIR + "wallpapers/";
    public static final String PREVIEW_DIR = ROOT_DIR + "previews/";
    public static final String EXT_JPG = ".jpg";

    /**
     * Both provider tables are looked up by a url column and carry a time column, which
     * deleteRecordsBefore uses to prune old rows.
     */
    public static final Uri IMAGE_URI = Uri.parse("content://com.renralia.apkdownload.virtual/virtual_image");
    public static final Uri DATA_URI = Uri.parse("content://com.renralia.apkdownload.virtual/virtual_data");
    private final static int DOWNLOAD_CODE = 101;
    /**
     * Created lazily by getInstance and reset to null by release, after which the next getInstance
     * call builds a fresh manager.
     */
    private static VirtualDownloadManager instance;
    /**
     * Holds the application context rather than the caller's, so the static instance does not keep
     * an Activity alive; release sets it to null.
     */
    Context context;
    Handler handler = new MarketHandler(this);
    /**
     * Keyed by app id string; startDownload, startDownloadTask, pauseDownload, handleDownloadClick
     * and onProgress all treat an entry here as meaning a download with a visible notification is
     * in progress.
     */
    private Map<String, Notification> notifications = new HashMap<String, Notification>();
    /**
     * Filled together with notifications in showDownloadNotification; onStart and onComplete read
     * the item here to find the provider row for an id.
     */
    private Map<String, AppItem> downloadCells = new HashMap<String, AppItem>();
    /**
     * Holds at most one extra listener per app id; registerCallback keeps the first one,
     * startDownloadTask may replace it, and onComplete removes it after forwarding the completion.
     */
    private Map<String, DownloadListener> callbacks = new HashMap<String, DownloadListener>();
    private NotificationManager notificationManager;
    private DownloadScheduler downloader;
    private AppListAdapter view;



    /**
     * Returns the live map rather than a copy, so changes made by callers affect the state that
     * the locks in this class guard.
     */
    public Map<String, AppItem> getDownloadCells() {
        return downloadCells;
    }

    public AppListAdapter getView() {
        return view;
    }

    public void setView(AppListAdapter view) {
        this.view = view;
    }
    /**
     * Groups a url, its result callback, a target file path and a done flag with a timestamp; only
     * url is final, the other fields can be reassigned.
     */
    class PendingRequest {
        long timestamp;
        final String url;
        ResultCallback callback;
        String filePath;
        boolean done;

        public PendingRequest(long timestamp, String url, ResultCallback callback, String filePath, boolean done) {
            this.timestamp = timestamp;
            this.url = url;
            this.callback = callback;
            this.filePath = filePath;
            this.done = done;
        }
    }


    /**
     * id echoes the cellId the caller passed, url the requested url, data the result (a path or
     * content string, or null on a miss), and ok a success flag.
     */
    public interface ResultCallback {
        public void onResult(long id, String url, Object data, boolean ok);
    }

    /**
     * Uses the DownloadDispatcher instance as the scheduler; the listener registered here is
     * removed only by release.
     */
    private VirtualDownloadManager(Context ctx) {
        context = ctx.getApplicationContext();
        downloader = DownloadDispatcher.getInstance(
                ctx);
        notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        downloader.addListener(this);

    }

    /**
     * Returns null when no instance exists yet and the context is null, so early callers must
     * check; once created, the context argument is ignored.
     */
    public static VirtualDownloadManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                return null;
            }
            instance = new VirtualDownloadManager(context);
        }
        return instance;
    }

    public boolean isDownloading() {
        return downloader.isBusy();
    }

    /**
     * Passes the app id straight to the scheduler's dispatch method; no map here is changed.
     */
    public void cancelTask(int appId) {
        downloader.dispatch(appId);
    }

    /**
     * Only starts a load when the provider already holds a cached path for the url; a miss, or a
     * failed query (whose exception is swallowed, leaving path null), reports failure to the
     * callback at once. A null url returns without calling the callback at all.
     */
    public void loadImageByUrl(final long cellId, final String url, final ResultCallback callback) {
        if (null != url) {
            Cursor cursor = null;
            String path = null;
            try {
                cursor = context.getContentResolver().query(IMAGE_URI,
                        new String[]{"path"},
                        "url=?", new String[]{url}, null);
                if (null != cursor && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (path == null) {
                if (callback != null) {
                    callback.onResult(cellId, url, null, false);
                }
            } else {
                // The cached path becomes the request data, and the observer receives the url,
                // callback and cellId it needs to report back.
                ServiceRequest req = new ServiceRequest(0,
                        65537);
                req.setData(path);
                req.addObserver(new IconLoadObserver(this,url,callback,cellId));
                downloader.submit(req);
            }
        }
    }

    /**
     * Runs the provider query on the calling thread and returns null for a null url, a missing row
     * or a failed query.
     */
    public String getImagePath(String url) {
        String ret = null;
        Cursor cursor = null;
        if (null != url) {

            try {
                 cursor= context.getContentResolver().query(IMAGE_URI,
                        new String[]{"path"},
                        "url=?", new String[]{url}, null);
                if (null != cursor && cursor.moveToFirst()) {
                     ret = cursor.getString(0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return  ret;
    }

    /**
     * Unlike loadImageByUrl, a cache miss does not fail: the url itself becomes the request data,
     * and the observer gets both the resolved path and the original url so it can tell them apart.
     */
    public void resolveImage(final long cellId, final String url, final ResultCallback callback) {
        if (null != url) {
            Cursor cursor = null;
            String path = null;
            try {
                cursor = context.getContentResolver().query(IMAGE_URI,
                        new String[]{"path"},
                        "url=?", new String[]{url}, null);

                if (null != cursor && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (path == null) {
                path = url;
            }
            ServiceRequest req = new ServiceRequest(0,
                    65537);
            req.setData(path);
            req.addObserver(new IconCacheObserver(this, path, url, cellId, callback));
            downloader.submit(req);
        }

    }

    /**
     * Reads only the cached DATA_URI row, with no network request; the callback receives the
     * stored content or null, and ok is false in both cases, so callers have to test data rather
     * than the flag.
     */
    public void loadDataContent(final long cellId, final String url, final ResultCallback callback) {
        if (null == url) {
            if (callback != null) {
                callback.onResult(cellId, url, null, false);
            }
        } else {
            Cursor cursor = null;
            String content = null;

            try {
                cursor = context.getContentResolver().query(DATA_URI,
                        new String[]{"_id","content"},
                        "url=?", new String[]{url}, null);
                if (null != cursor && cursor.moveToFirst()) {
                    long id =cursor.getLong(0);
                    content = cursor.getString(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
                if (callback != null) {
                    callback.onResult(cellId, url, content, false);
                }
            }
    }

    /**
     * Works in two phases: cached content, when present, is delivered to the callback at once,
     * then fetchIfUpdated submits a refresh. The same callback is handed to the refresh observer,
     * so one call may notify the caller more than once; id stays -1 when no row exists.
     */
    public void loadDataAndRefresh(final long cellId, final String url, final ResultCallback callback) {
        if (null == url) {
            if (callback != null) {
                callback.onResult(cellId, url, null, false);
            }
        } else {
            Cursor cursor = null;
            String content = null;
            long id = -1;
            try {
                cursor = context.getContentResolver().query(DATA_URI,
                        new String[]{"_id","content"},
                        "url=?", new String[]{url}, null);
                if (null != cursor && cursor.moveToFirst()) {
                    id =cursor.getLong(0);
                    content = cursor.getString(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (content != null && callback != null) {
                callback.onResult(cellId, url, content, false);
            }
            fetchIfUpdated(cellId, url, callback, id);
        }
    }

    /**
     * Skips the cache entirely and submits a network request with the url and -1l as data, the
     * same second value fetchVirtualCell uses.
     */
    public void fetchVirtualData(final long cellId, final String url, final ResultCallback callback) {
        if (null == url) {
            if (callback != null) {
                callback.onResult(cellId, url, null, false);
            }
        } else {
            ServiceRequest req = new ServiceRequest(0,
                    65544);
            req.setData(url,-1l);
            req.addObserver(new RetCodeObserver(this,  callback,  cellId,  url));
            downloader.submit(req);
        }
    }



    /**
     * Like fetchVirtualData but also carries a post body; the url and the body are both logged
     * under one tag before the request is submitted.
     */
    public void fetchVirtualCell(final long cellId,String url, String post, final ResultCallback callback){
        if (null == url) {
            if (callback != null) {
                callback.onResult(cellId, url, null, false);
            }
        } else {
            Log.i("getVirtualCellContent","url:"+url);
            Log.i("getVirtualCellContent","post="+post);
            ServiceRequest req = new ServiceRequest(0,
                    65544);
            req.setData(url,post,-1l);
            req.addObserver(new LoggingRetCodeObserver(this, callback,  cellId, url));

            downloader.submit(req);
        }

    }

    /**
     * Sends the url together with the stored time from getRecordTime, which is -1 when no row
     * exists; the observer gets the row id (or -1), the url twice, the callback and the cellId.
     */
    private void fetchIfUpdated(final long cellId, final String url,
                               final ResultCallback callback, final long id) {
        ServiceRequest req = new ServiceRequest(0,
                65543);
        req.setData(url,getRecordTime(url));
        req.addObserver(new ContentSaveObserver(this,id, url,callback,cellId,url));

        downloader.submit(req);
    }

    /**
     * Static so it can run without an instance; it deletes rows older than the cutoff from both
     * tables, building the selection by concatenation, for example time 1000 gives "time<1000". A
     * null context does nothing.
     */
    public static void deleteRecordsBefore(Context ctx,long time){
        if(ctx!=null){
            ctx.getContentResolver().delete(DATA_URI,"time" + "<" + time,null);
            ctx.getContentResolver().delete(IMAGE_URI,"time" + "<" + time,null);
        }

    }

    /**
     * Returns the time column of the DATA_URI row for the url, or -1 when there is no row or the
     * query throws; fetchIfUpdated sends this value with its refresh request.
     */
    public long getRecordTime(String url){
        long timestamp = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DATA_URI,
                    new String[]{"time"},
                    "url=?", new String[]{url}, null);
            if (cursor != null && cursor.moveToFirst()) {
                timestamp = cursor.getLong(0);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }



    /**
     * Writes the bitmap as PNG at quality 100 into IMAGE_DIR and returns the absolute path. It
     * returns null for a null url, unmounted storage or a null bitmap, and also for any exception,
     * which the empty catch swallows.
     */
    String cacheIconToDisk(final String url, Bitmap bmp) {
        if (null != url) {
            if (!isStorageMounted()) {
                return null;
            }

            File file = null;
            ByteArrayOutputStream baos = null;
            FileOutputStream fos = null;
            try {
                File dir = new File(VirtualDownloadManager.IMAGE_DIR);
                // If a plain file sits where the directory should be, it is deleted first so
                // mkdirs can create the directory in its place.
                if (!dir.exists() || !dir.isDirectory()) {
                    if (dir.isFile()) {
                        dir.delete();
                    }
                    dir.mkdirs();
                }
                // The file name is the decimal url hash, which can be negative, for example
                // "-12345"; a later call for the same url overwrites that file.
                String hash = url.hashCode()+"";
                file = new File(dir, hash);
                baos = new ByteArrayOutputStream();
                // The null-bitmap return happens after the stream is opened; the finally block
                // still closes it.
                if (bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                } else {
                    return null;
                }
                byte[] bitmapBytes = baos.toByteArray();

                // The whole image is compressed into memory before the file is opened, so an
                // exception during compression leaves any existing file untouched.
                fos = new FileOutputStream(file);
                fos.write(bitmapBytes);

                return file.getAbsolutePath();

            } catch (Exception e) {
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;

    }

    /**
     * Returns true only when the state is exactly MEDIA_MOUNTED, so removed, shared or read-only
     * storage all give false.
     */
    private boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Registers directly with the scheduler, so the listener hears events for every task, unlike
     * registerCallback, which is tied to one app id.
     */
    public void addCallback(DownloadListener cb) {
        downloader.addListener(cb);
    }

    public void removeCallback(DownloadListener cb) {
        downloader.removeListener(cb);
    }

    /**
     * If an APK for pkgName already exists inside APK_DIR, it is handed to the install service
     * with a toast instead of being downloaded. Otherwise the call rejects a bad size or url and
     * skips ids that already have a notification or a per-id listener. This path shows no
     * notification itself.
     */
    public synchronized void startDownload(String id, long size, String title,
                                           String url,String pkgName) {
        if (AppUtils.isExternalStorageMounted()) {
            File storage = null;
            try {
                storage = new File(AppConstants.APK_DIR);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                // The package name goes straight into the path; a name such as "../x" would
                // resolve outside APK_DIR, and the containment check then ends the call without
                // downloading.
                String fName = AppConstants.APK_DIR + pkgName + ".apk";
                File apk = new File(fName);
                if (!isInsideApkDir(apk)) {
                    return;
                }
                if (apk.exists()) {
                    Intent intent = new Intent(context, DXInstallService.class);
                    intent.putExtra("install", fName);
                    // parseInt throws for a non-numeric id; the catch below logs it and the call
                    // continues to the download checks.
                    intent.putExtra("install_id",Integer.parseInt(id));
                    context.startService(intent);
                    ToastUtils.showNoOpToast(context, title+context.getString(R.string.apk_isexist), 1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Validation runs after the existing-file check, so an APK already on disk is installed
        // even when size is 0 or the url is empty.
        if (size <= 0 || url == null || "".equals(url)) {
            return;
        }
        // These two lookups stop a second request for an id that already has a notification or a
        // registered listener.
        synchronized (notifications) {
            Notification old = notifications.get(id);
            if (old != null) {
                return;
            }
        }

        synchronized (callbacks) {
            DownloadListener dl = callbacks.get(id);
            if (dl != null) {
                return;
            }
        }

        // The data order is id, size, title, url, package name; startDownloadTask adds a start
        // position after these.
        ServiceRequest req = new ServiceRequest(0,
                65538);
        req.setData(id, size, title, url, pkgName);
        req.addObserver(new IdleObserverD(this));
        downloader.submit(req);
    }

    /**
     * Drops any tracked notification and its item before submitting the update; Integer.valueOf
     * throws NumberFormatException for a non-numeric id when a notification exists.
     */
    public synchronized void updateTask(String id, String url) {
        synchronized (notifications) {
            Notification old = notifications.get(id);
            if (old != null) {
                removeNotification(Integer.valueOf(id));
            }
        }
        ServiceRequest req = new ServiceRequest(0,
                65539);
        req.setData(id,url);
        req.addObserver(new IdleObserverE(this));
        downloader.submit(req);
    }

    /**
     * Submits a request with no data; neither the notifications nor the callbacks maps are cleared
     * here.
     */
    public synchronized void stopAll() {
        ServiceRequest req = new ServiceRequest(0,
                65542);
        req.setData();
        req.addObserver(new IdleObserverF(this));
        downloader.submit(req);
    }

    /**
     * Does nothing unless the id has a notification. It changes the status text to paused, marks
     * the item as downloading and paused at the same time (the state handleDownloadClick later
     * resumes from), then submits the pause request.
     */
    public synchronized void pauseDownload(String id) {
        synchronized (notifications) {
            Notification nt = notifications.get(id);
            if (nt == null) {
                return;
            }
            showPausedStatus(Integer.valueOf(id));
        }
        synchronized (downloadCells) {
            AppItem info = downloadCells.get(id);
            if (null != info) {
                info.isDownloading = true;
                info.isPaused = true;
            }
        }
        ServiceRequest req = new ServiceRequest(0,
                65540);
        req.setData(id);
        req.addObserver(new IdleObserverA(this));
        downloader.submit(req);
    }

    /**
     * Checks the network first and cancels the app's notification when offline. Without a
     * notification, the click is passed to the hosting activity's startDownload, but only when ctx
     * is a BaseACT or a MoreAppACT; with a notification it is a resume that resets the status text
     * and flags and submits a request.
     */
    public synchronized void handleDownloadClick(Context ctx, final AppItem info, int position) {
        if (!DeviceInfo.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtils.showToast(context.getApplicationContext(), context.getString(R.string.no_net),
                    0);
            notificationManager.cancel(Integer.parseInt(info.appId));
            return;
        }
        synchronized (notifications) {
            Notification nt = notifications.get(info.appId);
            if (nt == null) {
                if(ctx instanceof BaseACT){
                    ( (BaseACT)ctx).startDownload(false, info,position);
                }else if(ctx instanceof MoreAppACT){
                    ((MoreAppACT)ctx).startDownload(false,info,position);
                }
                return;
            }
            showDownloadingStatus(Integer.valueOf(info.appId));
        }
        synchronized (downloadCells) {
            AppItem appInfo = downloadCells.get(info.appId);
            if (null != appInfo) {
                appInfo.isDownloading = true;
                appInfo.isPaused = false;
            }
        }
        ServiceRequest req = new ServiceRequest(0,
                65541);
        req.setData(info.appId);
        req.addObserver(new IdleObserverB(this));
        downloader.submit(req);
    }

    /**
     * Forwards to the per-id listener, then marks the provider row to show progress starting at
     * startPos. The id is normalised through parseInt, so "007" becomes "7" and a non-numeric id
     * becomes "-1" before the lookup.
     */
    @Override
    public void onStart(Context context, String id, long startPos, long endPos) {
        DownloadListener cb = callbacks.get(id);
        if (cb != null) {
            cb.onStart(context, id, startPos, endPos);
        }

        int appId = -1;
        try {
            appId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // non-numeric id: keep -1
        }
        String sysId = String.valueOf(appId);

        AppItem info = downloadCells.get(sysId);

        Uri uri = null;
        ContentValues value = new ContentValues();
        value.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
        value.put(VirtualAppColumns.PROGRESS, startPos);
        try {
            // When no item is stored for the id, reading info.id throws; the NullPointerException
            // is caught and the row update is skipped.
            uri = AppDownloadContract.VirtualAppColumns
                    .buildItemUri(info.id, false);

            context.getContentResolver().update(uri, value, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * After removal, later events for this id are handled by this class only and are no longer
     * forwarded.
     */
    public synchronized  void removeCallbackFor(String id) {
        DownloadListener callback = callbacks.get(id);
        if(callback!=null){
            callbacks.remove(id);
        }
    }

    /**
     * Forwards and then removes the per-id listener, so it sees the completion once. The
     * downloaded file is then copied into APK_DIR under the package name and the file variable is
     * pointed there; on success with a parseable archive, the install service starts, the row gets
     * its download time and progress, and a report is sent. The notification is removed on both
     * outcomes.
     */
    @Override
    public synchronized  void onComplete(Context context, String id,
                                         String file, boolean ok, boolean cancelled, boolean canceled) {
        DownloadListener cb = callbacks.get(id);
        if (cb != null) {
            cb.onComplete(context, id, file, ok, cancelled, canceled);
            callbacks.remove(id);
        }

        Integer appId = -1;
        try {
            appId = Integer.parseInt(id);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        String sysId = String.valueOf(appId);
        AppItem info = downloadCells.get(sysId);
        if(AppUtils.isExternalStorageMounted() ){
            File storage = null;
            try {
                storage = new File(AppConstants.APK_DIR);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                if (info != null) {
                    // This needs a stored item whose intent has a component; any existing APK is
                    // deleted and file is rewritten to fName even when ok is false, and only the
                    // copy depends on ok.
                    String fName = AppConstants.APK_DIR + info.intent.getComponent().getPackageName()+".apk";
                    File srcApk = new File(file);
                    File apk = new File(fName);
                    if (isInsideApkDir(apk)) {
                        if (apk.exists()) {
                            apk.delete();
                        }
                        if (ok) {
                            FileUtils2.copyFile(context, srcApk.getPath(), apk.getPath());

                        }
                        file = fName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ContentValues value = new ContentValues();
        if (ok) {
            value.put(VirtualAppColumns.IS_SHOW_PROGRESS, 0);
            if (info != null) {
                value.put(VirtualAppColumns.PROGRESS, info.size);
            }
            // 进行应用的安装
            String pkgPath = file;
            // getPackageArchiveInfo returns null when the file is not a parseable APK, for example
            // after a failed copy; the install and the row update are then skipped.
            PackageInfo pakinfo = this.context.getPackageManager().getPackageArchiveInfo(
                    pkgPath, PackageManager.GET_ACTIVITIES);
            if (pakinfo != null) {
                Intent intent = new Intent(context, DXInstallService.class);
                intent.putExtra("install", pkgPath);
                intent.putExtra("install_id", appId);
                context.startService(intent);
                Log.e("appdownload","----------------安装apk--------------------");
                value.put(VirtualAppColumns.DOWNLOAD_TIME, System.currentTimeMillis());
                if (info != null) {
                    Uri uri = AppDownloadContract.VirtualAppColumns
                            .buildItemUri(info.id, false);
                    context.getContentResolver().update(uri, value, null, null);
                    VirtualCellManager.getInstance(context).sendDownloadReport(id,info.sortType);
                }
            }
            // Both branches clear the system notification and the notifications and downloadCells
            // entries for the id.
            removeNotification(appId);
        } else {
            removeNotification(appId);
        }
    }

    /**
     * Forwards to the per-id listener, then updates the notification; tasks with no notification
     * entry, such as those from startDownload, stop after the forwarding. Any value above 100 from
     * calcPercent is clamped before it is shown.
     */
    @Override
    public synchronized  void onProgress(Context context, String id, long dlBytes,
                               long totalBytes) {
        DownloadListener cb = callbacks.get(id);
        if (cb != null) {
            cb.onProgress(context, id, dlBytes, totalBytes);
        }

        Notification notification = null;
        synchronized (notifications) {
            notification = notifications.get(id);
        }
        AppItem itemInfo = null;
        synchronized (downloadCells) {
            itemInfo = downloadCells.get(id);
        }
        if (notification == null) {
            return;
        }

        int appId = -1;
        try {
            appId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int percent = DeviceInfo.calcPercent(dlBytes, totalBytes);
        if (percent > 100) {
            percent = 100;
        }
        if (null != itemInfo) {
            itemInfo.isDownloading = true;
            itemInfo.isPaused = false;
            // Progress is stored in bytes; startDownloadTask passes info.progress as the start
            // position when the task is started again.
            itemInfo.progress = dlBytes;
        }
        notification.contentView.setTextViewText(R.id.percent, percent
                + "%");

        notification.contentView.setProgressBar(R.id.progress_bar, 100,
                percent, false);
        // Posting again with the same app id and the same notification object replaces the
        // displayed notification instead of adding a new one.
        notificationManager.notify(appId, notification);

    }

    /**
     * Builds the path from the numeric app id, for example 42 gives APK_DIR + "42.apk", unlike the
     * package-name naming used by the install checks.
     */
    public static String getApkPath(int appId) {
        return AppConstants.APK_DIR + appId + ".apk";
    }

    /**
     * Canonicalises both paths and requires the file to lie strictly below the directory;
     * appending the separator keeps a sibling such as "apkX" and the directory itself from
     * matching. IOException reaches the callers' catch blocks.
     */
    private static boolean isInsideApkDir(File file) throws IOException {
        String base = new File(AppConstants.APK_DIR).getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * For example id 5 gives WALLPAPER_DIR + "5.jpg".
     */
    public static String getWallpaperPath(int id) {
        return WALLPAPER_DIR + id + EXT_JPG;
    }


    /**
     * Unregisters from the scheduler and clears the singleton; the released object must not be
     * used again, since downloader and context are null, and getInstance will build a new one.
     */
    public void release() {

        if (null != downloader) {
            downloader.removeListener(this);
            downloader = null;
        }

        context = null;
        instance = null;
    }

    /**
     * Keeps the first listener registered for an id; a later one is ignored until
     * removeCallbackFor or onComplete clears the slot.
     */
    public void registerCallback(AppItem info, DownloadListener dl) {
        String id = info.appId;
        synchronized (callbacks) {
            DownloadListener oldLoad = callbacks.get(id);
            if (oldLoad == null) {
                callbacks.put(id, dl);
            }
        }
    }

    /**
     * Returns true only when a parseable APK for the item's package exists in APK_DIR and
     * compareVersionNames(info.version, archive version) is at most 0; it then starts the install
     * and shows a toast. An unparseable file is deleted, while a parseable one that fails the
     * version check is kept and false is returned.
     */
    public boolean tryInstallExisting(AppItem info) {
        boolean installed = false;
        if(AppUtils.isExternalStorageMounted() ){
            File storage = null;
            try {
                storage = new File(AppConstants.APK_DIR);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                String fName = AppConstants.APK_DIR + info.intent.getComponent().getPackageName()+".apk";
                File apk = new File(fName);
                if (isInsideApkDir(apk) && apk.exists()) {
                    PackageInfo pakinfo = context.getPackageManager().getPackageArchiveInfo(
                            fName, PackageManager.GET_ACTIVITIES);
                    Log.i("installcheck","pakinfo.versionName1:"+(pakinfo != null ? pakinfo.versionName : null)+",info.mVersion:"+info.version);
                    if (pakinfo != null) {
                        Log.i("installcheck","pakinfo.versionName2:"+pakinfo.versionName);
                        if (AppUtils.compareVersionNames(info.version, pakinfo.versionName) <= 0) {
                            Intent intent = new Intent(context, DXInstallService.class);
                            intent.putExtra("install", fName);
                            intent.putExtra("install_id", Integer.parseInt(info.appId));
                            context.startService(intent);
                            installed = true;
                            ToastUtils.showNoOpToast(context, info.title+context.getString(R.string.apk_isexist), 1);
                            installed = true;
                        }
                    } else {
                        apk.delete();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installed;
    }

    /**
     * Same lookup as tryInstallExisting but without the version check or the install; an
     * unparseable file is deleted, and unmounted storage or any exception gives false.
     */
    public boolean hasValidApk(AppItem info) {
        if(AppUtils.isExternalStorageMounted() ){
            File storage = null;
            try {
                storage = new File(AppConstants.APK_DIR);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                String fName = AppConstants.APK_DIR + info.intent.getComponent().getPackageName()+".apk";
                File apk = new File(fName);
                if (isInsideApkDir(apk) && apk.exists()) {
                    PackageInfo pakinfo = context.getPackageManager().getPackageArchiveInfo(
                            fName, PackageManager.GET_ACTIVITIES);

                    if (pakinfo != null) {
                       return true;
                    } else {
                        apk.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Steps run in this order: install an existing APK, check the network, validate size and url,
     * register the listener, skip ids that already have a notification, then submit unless paused.
     * Since the listener is registered before the duplicate check, a repeat call with must false
     * swaps the listener of a running download without starting a second one; must true keeps the
     * existing listener.
     */
    public synchronized void startDownloadTask(boolean must, AppItem info, DownloadListener dl) {
        long size = info.size;
        String url = info.uri;
        String id = info.appId;
        long startPos = info.progress;
        boolean isPause = info.isPaused;
        if(tryInstallExisting(info)){
            return;
        }

        if (!DeviceInfo.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtils.showToast(context.getApplicationContext(), context.getString(R.string.no_net),
                    0);
            notificationManager.cancel(Integer.parseInt(info.appId));
            return;
        }

        if (size <= 0 || url == null || "".equals(url)) {
            return;
        }
        synchronized (callbacks) {
            DownloadListener oldLoad = callbacks.get(id);
            if (oldLoad != null) {
                if (!must) {
                    callbacks.remove(id);
                    callbacks.put(id, dl);
                }
            } else {
                callbacks.put(id, dl);
            }
        }
        synchronized (notifications) {
            Notification old = notifications.get(id);
            if (old != null) {
                return;
            }
        }
        // A paused item only gets its listener registered here; no notification is shown and
        // nothing is submitted.
        if (!isPause) {
            ServiceRequest req = new ServiceRequest(0,
                    65538);
            // The start position comes from info.progress, so a task started again continues from
            // the bytes already recorded.
            req.setData(id, size, info.title, url, info.intent.getComponent().getPackageName(),startPos);
            req.addObserver(new IdleObserverC(this));

            // The notification and item are recorded before the request is submitted, so
            // onProgress finds them for this task.
            showDownloadNotification(info);
            downloader.submit(req);
        }

    }

    /**
     * Builds an ongoing, silent notification with a custom layout whose initial percent comes from
     * info.progress over info.size, for example 0 bytes gives "0%". It is posted under the numeric
     * app id, so Integer.valueOf needs a numeric appId, and it is stored with the item under the
     * string id.
     */
    public synchronized void showDownloadNotification(AppItem info) {
        int percent = 0;
        Notification nt = new Notification(R.drawable.ic_launcher_app, info.title,
                System.currentTimeMillis());
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.statusbar_download);
        rv.setImageViewResource(R.id.icon,
                android.R.drawable.stat_sys_download);
        rv.setTextViewText(R.id.title, info.title);
        percent = DeviceInfo.calcPercent(info.progress, info.size);
        rv.setTextViewText(R.id.percent, percent + "%");
        rv.setProgressBar(R.id.progress_bar, 100, percent, false);
        rv.setTextViewText(R.id.download_statu, context.getString(R.string.downloading));
        nt.icon = android.R.drawable.stat_sys_download;
        nt.when = 0;
        nt.flags = Notification.FLAG_ONGOING_EVENT;
        nt.defaults = 0;
        nt.sound = null;
        nt.vibrate = null;
        nt.tickerText = info.title;
        nt.contentView = rv;

        Intent intent = new Intent();
        nt.contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager.notify(Integer.valueOf(info.appId), nt);
        synchronized (notifications) {
            notifications.put(info.appId, nt);
            downloadCells.put(info.appId, info);
        }
    }

    /**
     * Returns the size of tmpName + ".apk" in the app's private files directory, or 0 when tmpName
     * is null or the file is missing.
     */
    public long getDownloadedBytes(String tag, String tmpName) {
        long bytes = 0;
        if (tmpName != null) {
            File file = context.getFileStreamPath(buildApkName(tag, tmpName));
            if (file.exists()) {
                bytes = file.length();
            }
        }

        return bytes;
    }

    /**
     * Appends ".apk"; a null tmpName gives a temporary name built from elapsedRealtime instead.
     */
    private String buildApkName(String tag, String tmpName) {
        return tmpName == null ? "tmp_" + SystemClock.elapsedRealtime()
                + ".apk" : tmpName + ".apk";
    }

    /**
     * Always cancels the system notification, but the map entries are removed only when a
     * notification is tracked; both maps are cleared together under the notifications lock.
     */
    public void removeNotification(int appId) {
        notificationManager.cancel(appId);
        String id = String.valueOf(appId);
        synchronized (notifications) {
            Notification nt = notifications.get(id);
            if (null != nt) {
                notifications.remove(id);
                downloadCells.remove(id);
            }
        }
    }

    /**
     * Only hides the notification; the map entries stay, so the id still counts as an active
     * download.
     */
    public void dismissNotification(int appId) {
        notificationManager.cancel(appId);
    }

    public synchronized void cancelAllNotifications() {
        // iterate over a copy, entries are removed inside the loop
        for (Map.Entry<String, Notification> entry : new HashMap<String, Notification>(notifications).entrySet()) {
            String key = entry.getKey();
            Notification value = notifications.get(key);
            notifications.remove(key);
            downloadCells.remove(key);
            // Keys are parsed back to ints because showDownloadNotification posted each
            // notification under the numeric form of its app id.
            notificationManager.cancel(Integer.parseInt(key));
        }
    }

    /**
     * Changes only the status text on the existing RemoteViews and posts it again; an id without a
     * tracked notification is ignored.
     */
    private void showPausedStatus(int appId) {
        String id = String.valueOf(appId);
        synchronized (notifications) {
            Notification nt = notifications.get(id);
            if (nt != null) {
                nt.contentView.setTextViewText(R.id.download_statu,
                        context.getString(R.string.pause_statu));
                notificationManager.notify(Integer.valueOf(appId), nt);
            }
        }
    }

    /**
     * Counterpart of showPausedStatus that sets the downloading text back when a paused task is
     * resumed.
     */
    private void showDownloadingStatus(int appId) {
        String id = String.valueOf(appId);
        synchronized (notifications) {
            Notification nt = notifications.get(id);
            if (nt != null) {
                nt.contentView.setTextViewText(R.id.download_statu,
                        context.getString(R.string.downloading));
                notificationManager.notify(Integer.valueOf(appId), nt);
            }
        }
    }
}
