package com.daltedex.smartdialer.net.android;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file on the calling thread. The handler gets the progress in arg1
 * (percent; -1 when the download failed), and the last message is DOWNLOAD_FINISHED with 100.
 */
public class SingleFileDownloader {
    private static final String TAG = "SingleFileDownloader";
    private final String mUrl;
    private final File mFile;
    private final int mId;
    private final Handler mHandler;

    public SingleFileDownloader(String url, File file, int id, Handler handler) {
        mUrl = url;
        mFile = file;
        mId = id;
        mHandler = handler;
    }

    private void send(int what, int progress) {
        if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, what, progress, mId));
    }

    /** Whether the download was cancelled; the transfer ends at the next read when it is. */
    protected boolean isCancelled() {
        return false;
    }

    /** Returns whether the file was downloaded whole. */
    public boolean download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + conn.getResponseCode());
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(mFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                int last = 0;
                while (!isCancelled() && (len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    done += len;
                    int percent = total > 0 ? (int) (done * 99 / total) : 0;
                    if (percent > last) {
                        last = percent;
                        send(0, percent);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (isCancelled()) throw new IOException("cancelled");
            send(DownloadManager.DOWNLOAD_FINISHED, 100);
            return true;
        } catch (IOException e) {
            if (TLog.DBG) TLog.e(TAG, "download failed: " + e);
            mFile.delete();
            send(0, -1);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
