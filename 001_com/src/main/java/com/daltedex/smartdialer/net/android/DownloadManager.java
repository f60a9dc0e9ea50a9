package com.daltedex.smartdialer.net.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.SparseArray;

import com.daltedex.smartdialer.net.android.DownloadNotificationManager.DownloadNotification;
import com.daltedex.smartdialer_oem_module.sdk.CityDataDownloader.DownloadResult;
import com.daltedex.smartdialer_oem_module.sdk.IDownloadCallback;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads of yellow-page, SMS and page data in the background. Each download has an id; it can
 * be stopped, continued (started again) and cancelled, and reports to its callback on the main
 * thread.
 */
public class DownloadManager {
    public static final int DOWNLOAD_FINISHED = 1;

    private static DownloadManager sInstance;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Task> mTasks = new SparseArray<Task>();
    private int mNextId = 0;

    private class Task implements Runnable {
        final int id;
        final String url;
        final String path;
        final IDownloadCallback callback;
        volatile boolean stopped;
        volatile boolean cancelled;
        boolean finished;

        Task(int id, String url, String path, IDownloadCallback callback) {
            this.id = id;
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            synchronized (DownloadManager.this) {
                if (stopped || cancelled) {
                    finished = true;
                    return;
                }
            }
            Handler progress = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.arg1 >= 0 && msg.arg1 < 100 && callback != null) callback.onDownloading(msg.arg1);
                }
            };
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            DownloadResult result = new SingleFileDownloader(url, file, id, progress) {
                @Override
                protected boolean isCancelled() {
                    return cancelled;
                }
            }.download() ? DownloadResult.DownloadSuccess : DownloadResult.IOError;
            if (cancelled) {
                file.delete();
                result = DownloadResult.DownlaodCancel;
            }
            synchronized (DownloadManager.this) {
                if (stopped && !cancelled) {
                    finished = true;
                    return;
                }
                mTasks.remove(id);
            }
            final DownloadResult finalResult = result;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onDownloadFinished(url, path, finalResult);
                }
            });
        }
    }

    private DownloadManager() {
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) sInstance = new DownloadManager();
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    private synchronized int start(String url, String path, IDownloadCallback callback) {
        int id = mNextId++;
        Task task = new Task(id, url, path, callback);
        mTasks.put(id, task);
        mExecutor.execute(task);
        return id;
    }

    /** Starts a yellow-page (or SMS data) download; first is its id. */
    public <T> Pair<Integer, T> downloadYP(String url, String path, String tag, IDownloadCallback callback) {
        return new Pair<Integer, T>(start(url, path, callback), null);
    }

    public int downloadNonApk(String url, String path, String tag, IDownloadCallback callback) {
        return start(url, path, callback);
    }

    public synchronized void cancelDownload(int id) {
        Task task = mTasks.get(id);
        if (task != null) {
            task.cancelled = true;
            mTasks.remove(id);
        }
    }

    public synchronized void stopDownload(int id) {
        Task task = mTasks.get(id);
        if (task != null) task.stopped = true;
    }

    /** Starts a stopped download again from the beginning; one whose transfer still runs goes on. */
    public synchronized void continueDownload(int id) {
        Task task = mTasks.get(id);
        if (task != null && task.stopped) {
            if (!task.finished) {
                task.stopped = false;
                return;
            }
            Task again = new Task(id, task.url, task.path, task.callback);
            mTasks.put(id, again);
            mExecutor.execute(again);
        }
    }

    /** A tap on a download notification: run continues download type, cancel cancels it. */
    public void processPendingIntent(int type, int action, int status, String appId) {
        if (action == DownloadNotification.ACTION_RUN) {
            continueDownload(type);
        } else if (action == DownloadNotification.ACTION_CANCEL) {
            cancelDownload(type);
        }
    }
}
