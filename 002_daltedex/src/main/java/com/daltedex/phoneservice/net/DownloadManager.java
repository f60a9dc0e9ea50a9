package com.daltedex.phoneservice.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an app offered by a web page through the system download manager.
 */
public class DownloadManager {
    private static DownloadManager sInstance;
    private final Context mContext;

    private DownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Activity activity) {
        if (sInstance == null) sInstance = new DownloadManager(activity);
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** Queues the download; returns its id, or -1 when the system has no download manager. */
    public long downloadWebViewApk(String url, boolean needConfirm, String appName, boolean nonWifiReminder,
                                   boolean autoInstall) {
        android.app.DownloadManager dm = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) return -1;
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        if (nonWifiReminder) {
            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);
        }
        return dm.enqueue(request);
    }
}
