/*
 * Downloads an image over HTTP into a gallery folder on internal or secondary storage and tells
 * the media scanner and gallery about it. An "imagetype" extra chooses the path: a single head
 * image that then opens PopActivity, or a queue of records pulled from JpushReceiver one at a
 * time. Each queued image is downloaded, reported to UpLoadLocationService and deleted from the
 * queue. The static fields url, id, urlid, nickname and nicknamestr are set by onHandleIntent and
 * read by downloadImage to name the file, so they must be filled before each download. A static
 * wake lock is held while an intent is handled.
 */
package com.renralia.elauncher.remotelocation.support.network.entity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;

import com.renralia.elauncher.remotelocation.getserial_num.PopActivity;
import com.renralia.elauncher.remotelocation.service.UpLoadLocationService;
import com.renralia.elauncher.remotelocation.util.StorageUtils;
import com.renralia.elauncher.remotelocation.weixin.jpush.DatabaseHelper;
import com.renralia.elauncher.remotelocation.weixin.jpush.DatabaseManager;
import com.renralia.elauncher.remotelocation.weixin.jpush.FlagResolverHelper;
import com.renralia.elauncher.remotelocation.weixin.jpush.JpushReceiver;
import com.renralia.haolauncher.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownImageService extends IntentService {
    /**
     * Read once at class load; getStorageInfo and downloadImage both build on it.
     */
    private static String INTERNAL_SD_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Refreshed from StorageUtils at the start of every intent, before any download chooses a
     * folder.
     */
    private static String EXTERNAL_SD_PATH = "";
    private Vibrator vibrator;
    /**
     * url, id, urlid and nickname hold the queue record being handled; downloadImage puts nickname
     * and urlid into the saved file name.
     */
    private static String url = "";
    private static String id = "";
    private static String urlid = "";
    private static String nickname = "";
    public static final String MEDIA_SCAN_DIR_ACTION = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    /**
     * Set only for head-image requests; nicknamestr becomes the head image's file name.
     */
    private static String headurl = "";
    private static String nicknamestr = "";
    Object lock = new Object();

    /** Free space values are in kilobytes. */
    public static class SdCardInfo {
        public long totalFree;
        public long internalFree;
        public long externalFree;
        public long reservedA;
        public long reservedB;
        public long reservedC;
    }

    public DownImageService() {
        super("DownImageService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The wake lock spans the whole request so the CPU stays awake through all downloads in
        // the queue loop.
        synchronized (lock) {
            WakeLockHelper.acquireWakeLock(this);
            DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
            // Set up on every intent, before the record queries in the queue branch.
            DatabaseManager.initialize(helper);
            Bundle bundle = intent.getExtras();
            String imageType = bundle.getString("imagetype");
            Log.i("yunxiangce", "str:" + imageType + ",bundle:" + bundle);
            EXTERNAL_SD_PATH = StorageUtils.getSecondaryStoragePath(getApplicationContext());
            // "headimgeurl" is the value DownloadHeadImage puts in "imagetype".
            if ("headimgeurl".equals(imageType)) {
                headurl = bundle.getString("headurl");
                nicknamestr = bundle.getString("nicknamestr");
                Intent alarmIntent = new Intent();
                alarmIntent.setAction("android.intent.bindweixin_SETALARM");
                getApplicationContext().sendBroadcast(alarmIntent);
                // With true the file is saved as nicknamestr.jpg and its path goes into
                // preferences; the focus broadcast and PopActivity start happen only when a path
                // came back.
                String path = downloadImage(headurl, true);
                if (path != null) {
                    Intent focusintent = new Intent();
                    focusintent.setAction("com.renralia.haolauncher.finish.focus_activity");
                    sendBroadcast(focusintent);
                    Intent popIntent = new Intent();
                    popIntent.setClass(getApplicationContext(), PopActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context.
                    popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(popIntent);
                }
            } else if ("yunxiangce".equals(imageType)) {
                Log.i("yunxiangce", "url:-------------1");
                // Fills the static fields that downloadImage reads for the file name.
                Bundle record = JpushReceiver.queryLatestRecord(getApplicationContext());
                url = record.getString("url");
                id = record.getString("id");
                urlid = record.getString("urlid");
                nickname = record.getString("nickname");
                Log.i("yunxiangce", "url2:" + url);
                boolean isnetconnected = JpushReceiver.isNetworkConnected(getApplicationContext());
                // Caps the loop: number is checked at 99 down to 0, so at most 100 images per
                // intent.
                int number = 99;
                boolean isdownerror = false;
                // Download queued images one by one until the queue is empty, the network drops or a download fails
                while (!"".equals(url) && isnetconnected && number >= 0 && !isdownerror) {
                    number--;
                    String path = downloadImage(url, false);
                    // On success the server is told through UpLoadLocationService with urlid, then
                    // the record is deleted by id. The delete must come before the next query, or
                    // that query would return the same record again.
                    if (path != null) {
                        Intent uploadIntent = new Intent();
                        uploadIntent.setClass(getApplicationContext(), UpLoadLocationService.class);
                        Bundle uploadBundle = new Bundle();
                        uploadBundle.putString("str", "notifyserver");
                        uploadBundle.putString("urlid", urlid);
                        uploadIntent.putExtras(uploadBundle);
                        Log.i("ffffffff", "urlid:" + urlid);
                        getApplicationContext().startService(uploadIntent);
                        JpushReceiver.deleteRecord(id, getApplicationContext());
                        FlagResolverHelper.insertFlag("0", FlagResolverHelper.getResolver(getApplicationContext()));
                    } else {
                        // A failed download ends the loop and leaves the record queued for a later
                        // intent.
                        isdownerror = true;
                    }
                    Log.i("yunxiangce", "yunxiangce--------------count:" + number);
                    // Re-queries the queue and re-checks the network each round, so an empty url
                    // or lost connection stops the loop.
                    Bundle nextRecord = JpushReceiver.queryLatestRecord(getApplicationContext());
                    url = nextRecord.getString("url");
                    id = nextRecord.getString("id");
                    urlid = nextRecord.getString("urlid");
                    nickname = nextRecord.getString("nickname");
                    isnetconnected = JpushReceiver.isNetworkConnected(getApplicationContext());
                    Log.i("yunxiangce", "url:" + url);
                }
            }
            WakeLockHelper.releaseWakeLock();
        }
    }

    public void scanFile(Context context, String fileName) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileName));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    public void scanDirectory(Context context, String directory) {
        Intent scanIntent = new Intent(MEDIA_SCAN_DIR_ACTION);
        Uri uri = Uri.fromFile(new File(directory));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Returns the saved path, or null when the reported length is under 50 bytes (including -1 for
     * unknown), when the name resolves outside the folder, or on any exception.
     */
    public String downloadImage(String imageUrl, Boolean isHeadImage) {
        String filePath = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        System.out.println(imageUrl);
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            is = connection.getInputStream();
            int contentLength = connection.getContentLength();

            // Free space is measured again for every download, so a full internal volume makes
            // later images go to the secondary one.
            SdCardInfo info = getStorageInfo();
            Log.i("yunxiangce", "available:" + contentLength);
            Log.i("yunxiangce", "sdCardInfo.internalFree:" + info.internalFree);
            Log.i("yunxiangce", "sdCardInfo.externalFree:" + info.externalFree);
            if (contentLength < 50) {
                return null;
            }
            String folderPath = null;
            // Free space is in KB and contentLength in bytes, hence the * 1024: with 2 KB free
            // (2048 bytes) a 3000-byte image skips internal storage and tries the secondary path.
            if (info.internalFree * 1024 > contentLength) {
                folderPath = INTERNAL_SD_PATH + "/" + getString(R.string.weixin_gallery) + "/";
                Log.i("zhuangxuan", "INTERNAL_SD_PATH:" + folderPath);
            } else if (info.externalFree * 1024 > contentLength) {
                folderPath = EXTERNAL_SD_PATH + "/" + getString(R.string.weixin_gallery) + "/";
                Log.i("zhuangxuan", "EXTERNAL_SD_PATH:" + folderPath);
            } else {
                Log.i("zhuangxuan", "NO space");
            }
            File file = new File(folderPath);
            if (!file.exists()) {
                // mkdir creates only the last folder level; the storage root must already exist.
                file.mkdir();
            }

            if (isHeadImage) {
                SharedPreferences sp = getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE);
                filePath = folderPath + nicknamestr + ".jpg";
                // Rejects a nickname that would resolve outside the gallery folder; the preference
                // is written only after this passes.
                if (!isInsideFolder(file, new File(filePath))) {
                    return null;
                }
                sp.edit().putString("filepath_headimage", filePath).commit();
            } else {
                // The millisecond timestamp prefix keeps names distinct when the same nickname and
                // urlid arrive more than once.
                filePath = folderPath + System.currentTimeMillis() + "_" + nickname + "_" + urlid + ".jpg";
                if (!isInsideFolder(file, new File(filePath))) {
                    return null;
                }
            }
            Log.i("yunxiangce", "fileP3ath:" + filePath);
            BufferedInputStream bis = new BufferedInputStream(is);
            fos = new FileOutputStream(new File(filePath));

            byte[] buffer = new byte[8096];
            int size = 0;
            // read returns -1 at end of stream; each chunk is written with its real size, so a
            // short last read writes no stale buffer bytes.
            while ((size = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
                Log.i("zhuangxuan", "size:" + size);
            }
            fos.close();
            bis.close();
            connection.disconnect();
            Log.i("zhuangxuan", "filePath=" + filePath);

            // Scanning happens after the stream is closed, so the scanner sees the complete file.
            scanFile(DownImageService.this.getApplicationContext(), filePath);
            scanDirectory(getApplicationContext(), folderPath);

            Intent gallerIntent = new Intent();
            gallerIntent.setAction("com.android.hll.gallery.data.changed");
            sendBroadcast(gallerIntent);
            return filePath;
        } catch (Exception e) {
            Log.i("zhuangxuan", "e", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.i("zhuangxuan", "e", e);
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.i("zhuangxuan", "e", e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. For example,
     * folder /sd/g and target /sd/g/../x.jpg gives /sd/x.jpg, which does not start with "/sd/g/",
     * so it is rejected.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator keeps a sibling such as /sd/g2/a.jpg from matching the prefix
        // /sd/g.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zhuang", "uplaodservice--ondestroy");

    }

    /**
     * Free space is available blocks times block size, divided by 1024 to give KB: 1000 blocks of
     * 4096 bytes give 4096000 bytes, or 4000 KB. Returns null when StatFs rejects a path with
     * IllegalArgumentException.
     */
    public static SdCardInfo getStorageInfo() {
        try {
            StatFs iStatFs = new StatFs(INTERNAL_SD_PATH);
            StatFs eStatFs = new StatFs(EXTERNAL_SD_PATH);
            long iBlockSize = iStatFs.getBlockSize();
            long eBlockSize = eStatFs.getBlockSize();
            long iAvailableBlocks = iStatFs.getAvailableBlocks();
            long eAvailableBlocks = eStatFs.getAvailableBlocks();

            SdCardInfo info = new SdCardInfo();
            info.internalFree = (iAvailableBlocks * iBlockSize) / 1024;
            info.externalFree = (eAvailableBlocks * eBlockSize) / 1024;
            info.totalFree = info.internalFree + info.externalFree;
            // Dividing by 1024 again logs the values in MB.
            Log.e("zhuangxuan", "info.internalFree;" + (info.internalFree / 1024));
            Log.e("zhuangxuan", "info.externalFree;" + (info.externalFree / 1024));
            return info;
        } catch (IllegalArgumentException ex) {
            Log.e("zhuangxuan", ex.toString());
            return null;
        }
    }
}
