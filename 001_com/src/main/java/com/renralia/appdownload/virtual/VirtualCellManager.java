/*
 * Fetches per-category lists of remote cells (games, apps, recommendations, life, news), attaches
 * their icons and stores them as rows in a content provider, and also sends download and install
 * reports. startCacheAll and startCacheIfDue check each category's last-success time in
 * preferences; when the stored calendar day differs from today, startCache sends a request with
 * the category's ACID through VirtualDownloadManager. Image results come back through a
 * ResultDispatcher built on this manager and go to the on...ImageLoaded methods. These set bitmaps
 * on matching list items and count them down; when a category's counter drops to zero or below,
 * its save method replaces that category's provider rows. The five lists act as their own locks,
 * while provider writes go through methods synchronized on the manager.
 */
package com.renralia.appdownload.virtual;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.renralia.appdownload.VirtualApplication;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.virtual.model.VirtualCellItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class VirtualCellManager {

    /**
     * Category codes. TYPE_ALL is expanded to the other five by startCacheAll, and startCache
     * passes the category code itself to fetchVirtualCell as the command, so cell fetches use 10
     * to 14.
     */
    public static final int TYPE_ALL = 9;
    public static final int TYPE_GAMES = 10;
    public static final int TYPE_APPS = 11;
    public static final int TYPE_RECS = 12;
    public static final int TYPE_LIFE = 13;
    public static final int TYPE_NEWS= 14;

    private static final String LOG_TAG = "VirtualCellManager";
    
    private static final int ZERO_CODE = 0;

    /**
     * 12 * 60 * 1000 = 720000 milliseconds, twelve minutes; here the value is only written to the
     * log by logAlarmGap.
     */
    private static final int ALARM_GAP = 12 * 60 * 1000;

    /**
     * Command codes passed to VirtualDownloadManager: 20 to 24 tag per-category image requests,
     * while 30 and 40 tag the download and install reports.
     */
    private static final int GAME_IMAGE_CMD = 20;
    private static final int APP_IMAGE_CMD = 21;
    private static final int REC_IMAGE_CMD = 22;
    private static final int LIFE_IMAGE_CMD = 23;
    private static final int NEWS_IMAGE_CMD = 24;
    private static final int DOWNLOAD_CMD = 30;
    private static final int INSTALL_CMD = 40;
    /**
     * Per-category ACID values placed in request bodies. The fields are public and non-final, and
     * getInstance calls AppUtils.loadAcidsFromXml right after constructing the singleton.
     */
    public static String REC_ACID = "315310309";
    public static String LIFE_ACID = "315310305";
    public static String GAME_ACID = "315310306";
    public static String APP_ACID = "315310307";
    public static String NEWS_ACID = "315310304";

    /**
     * Set to true by startCache before each single-category fetch.
     */
    private boolean requestInProgress = false;

    /**
     * Per-category counters that onPendingRequestDone decrements; a value of zero or below
     * triggers that category's save. startCache resets a category's counter to 0.
     */
    int pendingGames = 0;
    int pendingApps = 0;
    int pendingRecs = 0;
    int pendingLife = 0;
    int pendingNews = 0;

    /**
     * Public flag; disableCache is the only method here that writes it, setting it to false.
     */
    public boolean cacheEnabled = false;

    /**
     * Shared callback passed to startCache, both report methods and every per-category image
     * request; requestVirtualCells is the one call that uses an IconWriter instead.
     */
    private VirtualDownloadManager.ResultCallback imageListener = new ResultDispatcher(this);
    /**
     * Application context, taken in getInstance and kept for the singleton's lifetime.
     */
    Context context;

    /**
     * Created lazily by getInstance on its first call.
     */
    private static VirtualCellManager instance;

    private VirtualDownloadManager cellSender;
    /**
     * In-memory lists, one per category. Each list is its own monitor for the image callbacks, the
     * image request methods, startCache and clearCellLists.
     */
    ArrayList<VirtualCellItem> gameCells;
    ArrayList<VirtualCellItem> appCells;
    ArrayList<VirtualCellItem> recCells;
    ArrayList<VirtualCellItem> lifeCells;
    ArrayList<VirtualCellItem> newsCells;

    /**
     * Scans gameCells from the end for items whose iconUrl equals url. A null result logs the
     * failure and calls requestGameImages, which asks again for every type 1 or 100 item, not just
     * this one. For a matching item of type 1 or 100, hidden serves as a counted flag, so a
     * repeated callback for the same url decrements the counter only once, and the return ends the
     * scan. Example: two type 1 items share a url at indexes 2 and 5; only index 5 gets the bitmap
     * and is counted. onPendingRequestDone may run saveGameCells while this lock is still held.
     */
    void onGameImageLoaded(String url, final Object result) {
        synchronized (gameCells) {
            for (int i = gameCells.size() - 1; i >= 0;i--) {
                VirtualCellItem item = gameCells.get(i);
                if (url.equals(item.iconUrl)) {
                    if (result == null) {
                        Log.w(LOG_TAG, "We lost a image.... Url is " + url);
                        requestGameImages();
                    } else {
                        Log.i(LOG_TAG, "Received: " + url);
                        item.iconBitmap = (Bitmap)result;

                    }

                    if (item.itemType == 1
                            || item.itemType == 100) {
                        if (!item.hidden) {
                            item.hidden = true;

                            onPendingRequestDone(TYPE_GAMES);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same matching, retry and counting steps as onGameImageLoaded, applied to appCells with
     * requestAppImages and TYPE_APPS.
     */
    void onAppImageLoaded(String url, final Object result) {
        synchronized (appCells) {
            for (int i = appCells.size() - 1; i >= 0;i--) {
                VirtualCellItem item = appCells.get(i);
                if (url.equals(item.iconUrl)) {
                    if (result == null) {
                        Log.w(LOG_TAG, "We lost a image.... Url is " + url);
                        requestAppImages();
                    } else {
                        Log.i(LOG_TAG, "Received: " + url);
                        item.iconBitmap = (Bitmap)result;
                    }

                    if (item.itemType == 1
                            || item.itemType == 100) {
                        if (!item.hidden) {
                            item.hidden = true;
                            onPendingRequestDone(TYPE_APPS);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same steps as onGameImageLoaded, applied to recCells with requestRecImages and TYPE_RECS.
     */
    void onRecImageLoaded(String url, final Object result) {
        synchronized (recCells) {
            for (int i = recCells.size() - 1; i >= 0;i--) {
                VirtualCellItem item = recCells.get(i);
                if (url.equals(item.iconUrl)) {
                    if (result == null) {
                        Log.w(LOG_TAG, "We lost a image.... Url is " + url);
                        requestRecImages();
                    } else {
                        Log.i(LOG_TAG, "Received: " + url);
                        item.iconBitmap = (Bitmap)result;
                    }

                    if (item.itemType == 1
                            || item.itemType == 100) {
                        if (!item.hidden) {

                            item.hidden = true;

                            onPendingRequestDone(TYPE_RECS);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same steps as onGameImageLoaded, applied to lifeCells with requestLifeImages and TYPE_LIFE.
     */
    void onLifeImageLoaded(String url, final Object result) {
        synchronized (lifeCells) {
            for (int i = lifeCells.size() - 1; i >= 0;i--) {
                VirtualCellItem item = lifeCells.get(i);
                if (url.equals(item.iconUrl)) {
                    if (result == null) {
                        Log.w(LOG_TAG, "We lost a image.... Url is " + url);
                        requestLifeImages();
                    } else {
                        Log.i(LOG_TAG, "Received: " + url);
                        item.iconBitmap = (Bitmap)result;

                    }

                    if (item.itemType == 1
                            || item.itemType == 100) {
                        if (!item.hidden) {

                            item.hidden = true;

                            onPendingRequestDone(TYPE_LIFE);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same steps as onGameImageLoaded, applied to newsCells with requestNewsImages and TYPE_NEWS.
     */
    void onNewsImageLoaded(String url, final Object result) {
        synchronized (newsCells) {
            for (int i = newsCells.size() - 1; i >= 0;i--) {
                VirtualCellItem item = newsCells.get(i);
                if (url.equals(item.iconUrl)) {
                    if (result == null) {
                        Log.w(LOG_TAG, "We lost a image.... Url is " + url);
                        requestNewsImages();
                    } else {
                        Log.i(LOG_TAG, "Received: " + url);
                        item.iconBitmap = (Bitmap)result;

                    }

                    if (item.itemType == 1
                            || item.itemType == 100) {
                        if (!item.hidden) {

                            item.hidden = true;

                            onPendingRequestDone(TYPE_NEWS);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * The first call stores the application context, not the caller's context, and then loads
     * ACIDs from XML. A parse or IO failure is only printed, the singleton is still returned, and
     * the ACID fields keep the values they already had. Later calls ignore their argument.
     */
    public static VirtualCellManager getInstance(Context context) {
        if (instance == null) {
            instance = new VirtualCellManager(context.getApplicationContext());
            try {
                AppUtils.loadAcidsFromXml(context);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private VirtualCellManager(Context context) {
        super();
        this.context = context;
        // The download manager is itself obtained as a singleton, so every request from this class
        // goes through one shared sender.
        this.cellSender = VirtualDownloadManager.getInstance(context);
    }

    /**
     * TYPE_ALL goes through startCacheAll, so only categories that are due are refetched. Any
     * other type first clears that category's list, if it exists, and resets its pending counter,
     * so items from an earlier pass are not saved with the new ones. An unrecognised type skips
     * the reset but still sends a request; concatenating the null ACID yields ACID:"null".
     */
    public void startCache(int type) {

        Log.i(LOG_TAG, "Cache Start: " + new Date());


        if (type == TYPE_ALL) {
            startCacheAll();
        } else {


            if (type == TYPE_GAMES) {
                if (gameCells != null) {
                    synchronized(gameCells) {
                        gameCells.clear();
                    }
                }
                pendingGames = 0;
            } else if (type == TYPE_APPS) {
                if (appCells != null){
                    synchronized (appCells) {
                        appCells.clear();
                    }
                }
                pendingApps = 0;
            } else if (type == TYPE_RECS) {
                if (recCells != null) {
                    synchronized (recCells) {
                        recCells.clear();
                    }
                }
                pendingRecs = 0;
            } else if (type == TYPE_LIFE) {
                if (lifeCells != null) {
                    synchronized (lifeCells) {
                        lifeCells.clear();
                    }
                }
                pendingLife = 0;
            } else if (type == TYPE_NEWS) {
                if (newsCells != null) {
                    synchronized (newsCells) {
                        newsCells.clear();
                    }
                }
                pendingNews = 0;
            }

            requestInProgress = true;

            Log.i("getVirtualCellContent", "startCache--type==" + type);
            Log.i("getVirtualCellContent", "startCache--getPostContentACID(type)==" + getPostContentAcid(type));
            // The body is a JSON-like string with unquoted keys, built by concatenation. For
            // TYPE_GAMES it reads
            // {CommandID:15001,Version:"1.0.0",Body:{ACID:"<GAME_ACID>",AppId:0,Down:1,Install:0}},
            // sent under command 10.
            cellSender.fetchVirtualCell(
                    type,
                    TokenUtils.getDeviceToken(context),
                    "{CommandID:15001,Version:\"1.0.0\",Body:" +
                        "{ACID:\"" + getPostContentAcid(type) + "\"," +
                        "AppId:0," +
                        "Down:1," +
                        "Install:0" +
                        "}" +
                        "}",
                    imageListener
            );
        }


    }

    /**
     * Each category is checked and fetched on its own, in the order games, apps, recs, life, news;
     * a category that is not due does not stop the ones after it.
     */
    public void startCacheAll() {


        startCacheIfDue(TYPE_GAMES);
        startCacheIfDue(TYPE_APPS);
        startCacheIfDue(TYPE_RECS);
        startCacheIfDue(TYPE_LIFE);
        startCacheIfDue(TYPE_NEWS);



    }

    /**
     * Requests an icon for each type 1 or 100 item while holding the list lock, so startCache
     * cannot clear the list in the middle of the loop. Items of other types get no request, so
     * this path never counts them in onPendingRequestDone.
     */
    final void requestGameImages() {
        synchronized (gameCells) {
            ArrayList<VirtualCellItem> links = gameCells;

            for (int i =0; i < links.size(); i++) {
                VirtualCellItem item = links.get(i);
                if (item.itemType == 100 ||
                        item.itemType == 1) {

                    cellSender.resolveImage(GAME_IMAGE_CMD, item.iconUrl, imageListener);
                    Log.i(LOG_TAG, "Title: " + item.title + "Get Image: " + item.iconUrl);

                }
            }
        }
    }

    /**
     * Same loop as requestGameImages over appCells, tagging requests with APP_IMAGE_CMD.
     */
    final void requestAppImages() {
        synchronized (appCells) {
            ArrayList<VirtualCellItem> links = appCells;

            for (int i =0; i < links.size(); i++) {
                VirtualCellItem item = links.get(i);
                if (item.itemType == 100 ||
                        item.itemType == 1) {

                    cellSender.resolveImage(APP_IMAGE_CMD, item.iconUrl, imageListener);
                    Log.i(LOG_TAG, "Title: " + item.title + "Get Image: " + item.iconUrl);

                }
            }
        }
    }

    /**
     * Same loop as requestGameImages over lifeCells, tagging requests with LIFE_IMAGE_CMD.
     */
    final void requestLifeImages() {
        synchronized (lifeCells) {
            ArrayList<VirtualCellItem> links = lifeCells;

            for (int i =0; i < links.size(); i++) {
                VirtualCellItem item = links.get(i);
                if (item.itemType == 100 ||
                        item.itemType == 1) {

                    cellSender.resolveImage(LIFE_IMAGE_CMD, item.iconUrl, imageListener);
                    Log.i(LOG_TAG, "Title: " + item.title + "Get Image: " + item.iconUrl);

                }
            }
        }
    }

    /**
     * Same loop as requestGameImages over newsCells, tagging requests with NEWS_IMAGE_CMD.
     */
    final void requestNewsImages() {
        synchronized (newsCells) {
            ArrayList<VirtualCellItem> links = newsCells;

            for (int i =0; i < links.size(); i++) {
                VirtualCellItem item = links.get(i);
                if (item.itemType == 100 ||
                        item.itemType == 1) {

                    cellSender.resolveImage(NEWS_IMAGE_CMD, item.iconUrl, imageListener);
                    Log.i(LOG_TAG, "Title: " + item.title + "Get Image: " + item.iconUrl);

                }
            }
        }
    }

    /**
     * Same loop as requestGameImages over recCells, tagging requests with REC_IMAGE_CMD.
     */
    final void requestRecImages() {
        synchronized (recCells) {
            ArrayList<VirtualCellItem> links = recCells;

            for (int i =0; i < links.size(); i++) {
                VirtualCellItem item = links.get(i);
                if (item.itemType == 100 ||
                        item.itemType == 1) {

                    cellSender.resolveImage(REC_IMAGE_CMD, item.iconUrl, imageListener);
                    Log.i(LOG_TAG, "Title: " + item.title + "Get Image: " + item.iconUrl);

                }
            }
        }
    }

    /**
     * Sends one resolve with a new IconWriter instead of the shared dispatcher. It is synchronized
     * on the manager, like insertCellToProvider and deleteCell.
     */
    public synchronized void requestVirtualCells(int cmd, String url) {
        cellSender.resolveImage(cmd, url, new IconWriter(this));
    }

    /**
     * Writes one provider row for an item unless an equal row already exists. Callers pass
     * isShowNotification true only for the last list index, so at most one write per save pass
     * uses CONTENT_URI_NOTIFY. Any exception is logged and swallowed, so one failing item does not
     * stop the save loop that calls this.
     */
    private synchronized void insertCellToProvider(VirtualCellItem item, int type, boolean isShowNotification , HashMap<String , AppItem> progressMap){

        // With no context there is no resolver, so the item is dropped quietly.
        if(context == null) return;

        byte[] iconBytes = null;
        ByteArrayOutputStream os = null;
        try {

            Uri uri = isShowNotification ?
                    VirtualAppColumns.CONTENT_URI_NOTIFY :
                    VirtualAppColumns.CONTENT_URI_SILENT;
            ;

            ContentResolver cr = context.getContentResolver();


            // The intent's toUri(0) string is both stored and used as the duplicate key. Changing
            // its action, category or flags changes the key, and existing rows would stop
            // matching.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(item.packageName,item.className));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // A row with the same download uri and intent counts as already stored. On the
            // notifying call it still records the pull time, so a pass that finds only duplicates
            // still marks the category as fetched for today.
            if (hasCellWithIntent(context, item.downloadUrl, intent)) {
                if (isShowNotification) {
                    recordPullSuccess(type);
                }
                return;
            }

            ContentValues values = new ContentValues();


            // Only items with a bitmap get an icon column. PNG is lossless, so the quality
            // argument of 100 has no effect on it.
            if(item.iconBitmap != null) {
                os = new ByteArrayOutputStream();
                item.iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                byte[] iconByteArray = os.toByteArray();
                values.put("icon", iconByteArray);
            }

            values.put("title", item.title);
            values.put("sort", item.category);
            values.put("size", item.apkSize);
            values.put("packagename", item.packageName);
            values.put("appid", item.appId);
            values.put("intent", intent.toUri(0));
            values.put("iconType", 2);
            values.put("iconResource", item.iconUrl);
            values.put("uri", item.downloadUrl);
            values.put("description", item.description);
            values.put("version", item.version);
            Log.i("testuser--GET_RECLIST_CONTENT", "item.description:" + item.version);
            // Progress comes first from the map built by loadProgressMap, keyed by the appid
            // string. item.appId + "" produces that string form.
            if(progressMap != null && progressMap.containsKey(item.appId + "")){
                AppItem appItem = progressMap.get(item.appId + "");
                values.put(VirtualAppColumns.IS_SHOW_PROGRESS,appItem.isDownloading?"1":"0");
                values.put(VirtualAppColumns.PROGRESS,appItem.progress);
                values.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE,appItem.isPaused?"1":"0");
            } else if (context.getApplicationContext() != null && context.getApplicationContext() instanceof VirtualApplication){
                VirtualApplication app = (VirtualApplication) context.getApplicationContext();
                if(app.engine != null){
                    Map<String, AppItem> downloadMap = app.engine.getDownloadCells();
                    if(downloadMap != null && downloadMap.containsKey(item.appId + "")) {
                        AppItem appItem = downloadMap.get(item.appId + "");
                        if (appItem != null) {
                            values.put(VirtualAppColumns.IS_SHOW_PROGRESS, appItem.isDownloading ? "1" : "0");
                            values.put(VirtualAppColumns.PROGRESS, appItem.progress);
                            values.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, appItem.isPaused ? "1" : "0");
                        } else {
                            values.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
                        }
                    }
                }
            }
            cr.insert(uri, values);

            // The pull time is recorded only after the insert returns, so a failed insert on the
            // notifying call leaves the category still due.
            if( isShowNotification ) {
                recordPullSuccess(type);
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, ex);
        } finally {
            // The stream is closed in finally so an exception from compress or insert does not
            // leave it open.
            if(os != null){
                try {
                    os.close();
                }catch (IOException e){
                    Log.w(LOG_TAG, e);
                }
            }
            if(iconBytes != null){
                try {
                    os.close();
                }catch (Exception e){
                    Log.w(LOG_TAG, e);
                }
            }
        }

    }

    /**
     * Maps the category to its preference key and stores the current time; an unrecognised type
     * writes nothing. A stored value of -1 means no earlier success, and in that case the gap is
     * also logged. isCacheDue reads the same keys.
     */
    private void recordPullSuccess(int type) {
        String key = null;

        if (type == TYPE_GAMES) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_GAMES;
        } else if (type == TYPE_APPS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_APPS;
        } else if (type == TYPE_RECS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_RECS;
        } else if (type == TYPE_LIFE) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_LIFES;
        } else if (type == TYPE_NEWS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_NEWS;
        }

        if (null != key) {
            if( DeviceInfo.getLongPref(context, key) == -1) {
                DeviceInfo.putLongPref(context, System.currentTimeMillis(), key);
                logAlarmGap();
            } else {
                DeviceInfo.putLongPref(context, System.currentTimeMillis(), key);
            }
        }
    }

    /**
     * Checks the silent URI for a row with both the same download uri and the same intent string,
     * and returns true if at least one row matches. Both values are passed as bound selection
     * arguments, so quotes or spaces in a URL need no escaping.
     */
    static boolean hasCellWithIntent(Context context, String downloadUrl, Intent intent) {

        Cursor cursor =
                context.getContentResolver().query(
                        VirtualAppColumns.CONTENT_URI_SILENT,
                        new String [] {
                            "uri",
                            "intent"
                        },
                        "uri=? and intent=?",
                        new String [] {
                            downloadUrl,
                            intent.toUri(0)
                        },
                        null);

        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }


    }


    /**
     * Counts every row under the silent URI, whatever its category. Returns 0 if the query throws.
     */
    public int countCells() {
        Cursor cursor = null;
        int result = 0;
        try {

            Uri uri = VirtualAppColumns.CONTENT_URI_SILENT;

            cursor = context.getContentResolver().query(uri,
                    new String [] {
                            "_id"
                    },null,null,null);

            result = cursor.getCount();

        } catch (Exception ex) {
            Log.w(LOG_TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
     }

    /**
     * Returns the number of rows deleted for that _id, or -1 when the delete throws. The id is
     * bound as a string argument.
     */
    public synchronized int deleteCell(long id) {

        int result = -1;
        try {

            Uri uri = VirtualAppColumns.CONTENT_URI_SILENT;

            result = context.getContentResolver().delete(uri,
                    " _id = ?",new String[]{String.valueOf(id)});

        } catch (Exception ex) {
            Log.w(LOG_TAG, ex);
        }

        return result;
     }

    public void logAlarmGap() {
        Log.i(LOG_TAG, "ALARM_GAP=" + ALARM_GAP);
    }

    /**
     * The due check is synchronized on the manager. startCache runs outside this lock, and image
     * callbacks take only the list locks.
     */
    public void startCacheIfDue(int type) {

        Log.i(LOG_TAG, "startCachePerDay:type" + type);

        // Only the due check is done under the manager lock, so a long fetch started below does
        // not hold it.
        boolean cacheDue;
        synchronized (this) {
            cacheDue = isCacheDue(type);
        }

        // The timestamp moves only when a notifying insert succeeds or finds a duplicate, so a
        // category stays due on repeated calls that day until a save pass reaches that point.
        if (cacheDue) {
            Log.e(LOG_TAG, "startCache");

            startCache(type);
        }
    }


    /**
     * Only clears the flag; a fetch already in progress continues.
     */
    public void disableCache() {
        cacheEnabled = false;

    }

    /**
     * Each field is set to null while holding the lock of the list it refers to, so a thread
     * already inside that list's block finishes before the reference goes. Afterwards the lists
     * must be assigned again before the image or save methods can use them.
     */
    public void clearCellLists() {
        synchronized(gameCells) {
            gameCells = null;
        }

        synchronized(appCells) {
         appCells = null;
        }

        synchronized(recCells) {
          recCells = null;
        }

        synchronized(lifeCells) {
            lifeCells = null;
        }

        synchronized(newsCells) {
            newsCells = null;
        }

    }

    /**
     * Takes a sort code 1000 to 1004, not a TYPE_ constant. Example: type 1001 maps to GAME_ACID,
     * while any other code yields ACID:"null". The body quotes AppId, adds the device id and
     * subscriber id from DeviceInfo, sets Down:1 and goes out under command 30.
     */
    public void sendDownloadReport(String appid, int type) {
        cellSender.fetchVirtualCell(
                DOWNLOAD_CMD,
                TokenUtils.getDeviceToken(context),
                "{CommandID:15001,Version:\"1.0.0\",Body:" +
                        "{ACID:\"" + getAcidForCode(type) + "\"," +
                        "AppId:\"" + appid + "\"," +
                        "imei:\"" + DeviceInfo.getDeviceId(context) + "\"," +
                        "imsi:\""+ DeviceInfo.getSubscriberId(context) +"\","+
                        "Down:1," +
                        "Install:0" +
                        "}" +
                        "}",
                imageListener
        );
    }

    /**
     * Same body as sendDownloadReport except Down:0 and Install:1, sent under command 40.
     */
    public void sendInstallReport(String appid, int type) {

        cellSender.fetchVirtualCell(
                INSTALL_CMD,
                TokenUtils.getDeviceToken(context),
                "{CommandID:15001,Version:\"1.0.0\",Body:" +
                        "{ACID:\"" + getAcidForCode(type) + "\"," +
                        "AppId:\"" + appid + "\"," +
                        "imei:\"" + DeviceInfo.getDeviceId(context) + "\"," +
                        "imsi:\""+ DeviceInfo.getSubscriberId(context) +"\","+
                        "Down:0," +
                        "Install:1" +
                        "}" +
                        "}",
                imageListener
        );

    }

    /**
     * Reads the sort code from the first row with this appid and maps it through getAcidForCode.
     * If there is no row or the query fails, the code stays -1, which maps to null.
     */
    private String getAcidForAppId(String appId) {
        Cursor cursor = null;
        int typeCode = -1;
        try {
            cursor = context.getContentResolver().query(
                    VirtualAppColumns.CONTENT_URI_SILENT,
                    null,
                    "appid = ?",
                    new String[]{appId}, null);
            if (cursor.moveToFirst()) {
                typeCode = cursor.getInt(cursor.getColumnIndexOrThrow("sort"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("appdownload", "type=" + typeCode + "   appid=" + appId);
        return getAcidForCode(typeCode);
    }

    /**
     * A category is due when its key has no stored time (-1) or when the stored time falls on
     * another day of the month, month or year than now, in the default time zone. Example: last
     * success 23:50 and now 00:10 the next day gives due; 08:00 and 20:00 on the same day gives
     * not due. An unrecognised type returns false.
     */
    public boolean isCacheDue(int type) {

        boolean result = false;

        String key = null;

        if (type == TYPE_GAMES) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_GAMES;
        } else if (type == TYPE_APPS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_APPS;
        } else if (type == TYPE_RECS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_RECS;
        } else if (type == TYPE_LIFE) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_LIFES;
        } else if (type == TYPE_NEWS) {
            key = DeviceInfo.PREF_SUCCESS_PULL_VC_NEWS;
        }
           
        if (null != key) {
            
            
            long lastCacheDate = DeviceInfo.getLongPref(context, key);
            if( lastCacheDate == -1) {
                result = true;
            } else {
                Date lastDateTime = new Date(lastCacheDate);
                Date now = new Date(System.currentTimeMillis()); 
                // These log lines print getDay, the weekday, while the comparison below uses
                // getDate, the day of the month.
                Log.e(LOG_TAG, lastDateTime.getDay() + "," + now.getDay());
                Log.e(LOG_TAG, lastDateTime.getMonth() + "," + now.getMonth());
                Log.e(LOG_TAG, lastDateTime.getYear() + "," + now.getYear());
                
                if (lastDateTime.getDate() != now.getDate() || 
                    lastDateTime.getMonth() != now.getMonth() ||
                    lastDateTime.getYear() != now.getYear()
                        ) {
                    result = true;
                }
            }
            
        }

        
        return result;
    }
    
    
    /**
     * Maps a provider sort code to its ACID: 1000 to apps, 1001 to games, 1002 to recs, 1003 to
     * life and 1004 to news. The save methods use the same codes as the sort column. Any other
     * code returns null.
     */
    private String getAcidForCode(int typeCode){
        if(typeCode == 1001){
            return GAME_ACID;
        }else if(typeCode == 1000){
            return APP_ACID;
        }else if(typeCode == 1002){
            return REC_ACID;
        }else if(typeCode == 1003){
            return LIFE_ACID;
        }else if(typeCode == 1004){
            return NEWS_ACID;
        }else {
            return null;
        }
    }

    /**
     * Maps a TYPE_ constant to its ACID; any other value returns null, which startCache then
     * writes into the body as "null".
     */
    private String getPostContentAcid(int type) {

        String acid= null;

        if (type == TYPE_GAMES) {
            Log.i("getVirtualCellContent", "getPostContentACID--GAME_ACID==" + GAME_ACID);
            acid = GAME_ACID;
        } else if (type == TYPE_APPS) {
            Log.i("getVirtualCellContent", "getPostContentACID--APP_ACID==" + APP_ACID);
            acid = APP_ACID;
        } else if (type == TYPE_RECS) {
            Log.i("getVirtualCellContent", "getPostContentACID--REC_ACID==" + REC_ACID);
            acid = REC_ACID;
        } else if (type == TYPE_LIFE) {
            Log.i("getVirtualCellContent", "getPostContentACID--LIFE_ACID==" + LIFE_ACID);
            acid = LIFE_ACID;
        } else if (type == TYPE_NEWS) {
            Log.i("getVirtualCellContent", "getPostContentACID--NEWS_ACID==" + NEWS_ACID);
            acid = NEWS_ACID;
        }

        return acid;

    }

    /**
     * Decrements the category counter like onPendingRequestDone, but reports whether it reached
     * zero or below instead of saving. An unrecognised type returns false and changes nothing.
     */
    private boolean finishPendingRequest(int type) {
        boolean result = false;

        if (type == TYPE_GAMES) {
            pendingGames--;
            if (pendingGames <= 0) {
                result = true;
            }
        } else if (type == TYPE_APPS) {
            pendingApps--;
            if (pendingApps <= 0) {
                result = true;
            }
        } else if (type == TYPE_RECS) {
            pendingRecs--;
            if (pendingRecs <= 0) {
                result = true;
            }
        } else if (type == TYPE_LIFE) {
            pendingLife--;
            if (pendingLife <= 0) {
                result = true;
            }
        } else if (type == TYPE_NEWS) {
            pendingNews--;
            if (pendingNews <= 0) {
                result = true;
            }
        }

        return result;

    }

    /**
     * Each call decrements the category counter and saves when the result is zero or below.
     * Example: a counter of 2 goes to 1 with no save, then to 0 and saves. The counter is reset
     * only by startCache, so further calls keep saving while it stays at or below zero.
     */
    final void onPendingRequestDone(int type) {

        if (type == TYPE_GAMES) {
            pendingGames--;
            if (pendingGames <= 0) {
                saveGameCells();
            }
        } else if (type == TYPE_APPS) {
            pendingApps--;
            if (pendingApps <= 0) {
                saveAppCells();
            }
        } else if (type == TYPE_RECS) {
            pendingRecs--;
            if (pendingRecs <= 0) {
                saveRecCells();
            }
        } else if (type == TYPE_LIFE) {
            pendingLife--;
            if (pendingLife <= 0) {
                saveLifeCells();
            }
        } else if (type == TYPE_NEWS) {
            pendingNews--;
            if (pendingNews <= 0) {
                saveNewsCells();
            }
        }
    }
    /**
     * Collects saved progress for one sort code from rows whose isShowProgress is not the string
     * 'null', keyed by the appid string; later rows with the same appid overwrite earlier ones.
     * sort is an int concatenated into the selection. Returns null when there are no rows;
     * insertCellToProvider accepts that.
     */
    private HashMap<String, AppItem>  loadProgressMap(Uri uri, int sort){

        HashMap<String, AppItem> appMap = null;

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null,"sort = " + sort + " and isShowProgress != 'null'",null,null);


        if (cursor != null && cursor.getCount() > 0) {

            appMap = new HashMap<>();

            if(cursor.moveToFirst())
                do {
                    int appIdIndex = cursor.getColumnIndex("appid");
                    int isShowProgressIndex = cursor.getColumnIndex(VirtualAppColumns.IS_SHOW_PROGRESS);
                    int progressIndex = cursor.getColumnIndex(VirtualAppColumns.PROGRESS);
                    int isDownloadPauseIndex = cursor.getColumnIndex(VirtualAppColumns.IS_DOWNLOAD_PAUSE);

                    AppItem app = new AppItem();

                    app.appId = cursor.getString(appIdIndex);
                    // The flags are stored as "1" or "0", so getInt turns "1" into 1 and anything
                    // else gives false.
                    app.isDownloading = cursor.getInt(isShowProgressIndex) == 1;
                    app.isPaused = cursor.getInt(isDownloadPauseIndex) == 1;
                    app.progress = cursor.getInt(progressIndex);

                    appMap.put(app.appId,app);
                } while (cursor.moveToNext());
        }


        if(cursor != null)
            cursor.close();

        return appMap;
    }
    private void saveGameCells() {
        Log.e("appdownload","SAVE ALL GAME");
        ContentResolver resolver = context.getContentResolver();

        // Progress is read before the delete below, so download state survives the rows being
        // replaced.
        HashMap<String,AppItem> map = loadProgressMap(VirtualAppColumns.CONTENT_URI_SILENT, 1001);

        // An empty list has no final insert to go through CONTENT_URI_NOTIFY, so the delete uses
        // that URI instead; a non-empty list deletes silently.
        if (gameCells != null && gameCells.size() <= 0) {
            resolver.delete(VirtualAppColumns.CONTENT_URI_NOTIFY, "sort = 1001", null);
        }else{
            resolver.delete(VirtualAppColumns.CONTENT_URI_SILENT, "sort = 1001", null);
        }

        for (int i = 0; i < gameCells.size(); i++) {
            VirtualCellItem item = gameCells.get(i);
            if (item.itemType == 1
                    || item.itemType == 100
                    ) {

                // The check is on the last list index, not the last eligible item. If the final
                // element has another itemType, no insert in this pass uses the notifying URI or
                // records the pull time.
                if(i == gameCells.size() - 1){
                    insertCellToProvider(item, TYPE_GAMES,true,map);  // for end update
                }else{
                    insertCellToProvider(item, TYPE_GAMES,false,map);
                }

            }
        }

        if(map != null) {
            map.clear();
        }

        // Clearing leaves the list empty until the next fetch fills it again.
        gameCells.clear();

    }

    /**
     * Same delete-then-insert sequence as saveGameCells, for sort code 1000 and appCells.
     */
    private void saveAppCells() {
        Log.e("appdownload","SAVE ALL APP");

        HashMap<String,AppItem> map = loadProgressMap(VirtualAppColumns.CONTENT_URI_SILENT, 1000);

        if (appCells != null && appCells.size() <= 0) {
            context.getContentResolver().delete(VirtualAppColumns.CONTENT_URI_NOTIFY, "sort = 1000", null);
        }else{
            context.getContentResolver().delete(VirtualAppColumns.CONTENT_URI_SILENT, "sort = 1000", null);
        }
        for (int i = 0; i < appCells.size(); i++) {
            VirtualCellItem item = appCells.get(i);
            if (item.itemType == 1
                    || item.itemType == 100
                    ) {
                if(i == appCells.size() - 1) {
                    insertCellToProvider(item, TYPE_APPS, true,map);  // for end update
                } else {
                    insertCellToProvider(item, TYPE_APPS, false,map);
                }
            }
        }

        appCells.clear();

    }

    /**
     * Same delete-then-insert sequence as saveGameCells, for sort code 1002 and recCells.
     */
    private void saveRecCells() {
        Log.e("appdownload","SAVE ALL REC");

        HashMap<String,AppItem> map = loadProgressMap(VirtualAppColumns.CONTENT_URI_SILENT, 1002);

        if (recCells != null && recCells.size() <= 0) {
            context.getContentResolver().delete(VirtualAppColumns.CONTENT_URI_NOTIFY, "sort = 1002", null);
        }else{
            context.getContentResolver().delete(VirtualAppColumns.CONTENT_URI_SILENT, "sort = 1002", null);
        }

        for (int i = 0; i < recCells.size(); i++) {
            VirtualCellItem item = recCells.get(i);
            if (item.itemType == 1
                    || item.itemType == 100
                    ) {
                if(i == recCells.size() - 1) {
                    insertCellToProvider(item, TYPE_RECS, true,map);  // for end update
                } else {
                    insertCellToProvider(item, TYPE_RECS, false,map);
                }
            }
        }

        recCells.clear();

    }

    /**
     * Same delete-then-insert sequence as saveGameCells, for sort code 1003 and lifeCells.
     */
    private void saveLifeCells() {
        Log.e("appdownload","SAVE ALL LIFE");
        ContentResolver resolver = context.getContentResolver();

        HashMap<String,AppItem> map = loadProgressMap(VirtualAppColumns.CONTENT_URI_SILENT, 1003);

        if (lifeCells != null && lifeCells.size() <= 0) {
            resolver.delete(VirtualAppColumns.CONTENT_URI_NOTIFY, "sort = 1003", null);
        }else{
            resolver.delete(VirtualAppColumns.CONTENT_URI_SILENT, "sort = 1003", null);
        }

        for (int i = 0; i < lifeCells.size(); i++) {
            VirtualCellItem item = lifeCells.get(i);
            if (item.itemType == 1
                    || item.itemType == 100
                    ) {
                if(i == lifeCells.size() - 1) {
                    insertCellToProvider(item, TYPE_LIFE, true,map);  // for end update
                } else {
                    insertCellToProvider(item, TYPE_LIFE, false,map);
                }
            }
        }
        if(map != null)
            map.clear();
        lifeCells.clear();

    }
    /**
     * Same delete-then-insert sequence as saveGameCells, for sort code 1004 and newsCells.
     */
    private void saveNewsCells() {
        Log.e("appdownload","SAVE ALL NEWS");
        ContentResolver resolver = context.getContentResolver();

        HashMap<String,AppItem> map = loadProgressMap(VirtualAppColumns.CONTENT_URI_SILENT, 1004);

        if (newsCells != null && newsCells.size() <= 0) {
            resolver.delete(VirtualAppColumns.CONTENT_URI_NOTIFY, "sort = 1004", null);
        }else{
            resolver.delete(VirtualAppColumns.CONTENT_URI_SILENT, "sort = 1004", null);
        }

        for (int i = 0; i < newsCells.size(); i++) {
            VirtualCellItem item = newsCells.get(i);
            if (item.itemType == 1
                    || item.itemType == 100
                    ) {
                if(i == newsCells.size() - 1) {
                    insertCellToProvider(item, TYPE_NEWS, true,map);  // for end update
                } else {
                    insertCellToProvider(item, TYPE_NEWS, false,map);
                }
            }
        }
        if(map != null)
            map.clear();

        newsCells.clear();

    }
}
