/*
 * Configures the multi-package downloader for APK files by supplying downloader type 2 and three
 * notification variants: progress, finished and failed. Each variant builds PendingIntents
 * carrying that type and a status code: 0 while updating, 1 when finished and 2 when failed.
 * DownloadReceiver hands these values back to DownloadManager. The finished and failed variants
 * answer both run and cancel by calling releaseStatus with their own status code.
 */
package com.daltedex.smartdialer.net.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.daltedex.smartdialer.net.android.DownloadNotificationManager.DownloadNotification;

import java.io.File;

public class ApkDownloader extends MultiPackDownloader {
    public class UpdatingNotification extends DownloadNotification
    {

        public UpdatingNotification() {
            super();
            // FLAG_ONGOING_EVENT keeps the progress notice from being swiped away, so no
            // deleteIntent is set. Tapping it sends a run broadcast with status 0.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.contentIntent = getPendingIntent(getDownloaderType(),
                    DownloadNotification.ACTION_RUN, 0);
        }

        @Override
        public void updateTitle()
        {
            // The title reads "Downloading..." followed by the first file name, and the text is
            // the percentage, so mProgress 45 gives "45%". DownloadNotificationManager.notify
            // calls this before each post, so the shown progress is current.
            String contentTitle = "下载中..." + getFilenames(0);
            String contentText = mProgress
                    + "%";
            notification.setLatestEventInfo(mContext, contentTitle, contentText,
                    notification.contentIntent);
        }
    }

    public class FailedNotification extends DownloadNotification
    {
        public PendingIntent mPending;

        public FailedNotification() {
            super();
            // Auto-cancel removes the notice when it is tapped. A tap fires mPending (run, status
            // 2) and a swipe fires the deleteIntent (cancel, status 2), so both routes carry the
            // same status that releaseStatus(2) below uses.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
          
            mPending = getPendingIntent(getDownloaderType(),
                    DownloadNotification.ACTION_RUN, 2);
            notification.deleteIntent = getPendingIntent(getDownloaderType(),
                    DownloadNotification.ACTION_CANCEL, 2);

        }

        @Override
        public void updateTitle()
        {
            String contentTitle = "下载失败";
            String contentText = "";
            notification.setLatestEventInfo(mContext, contentTitle, contentText, mPending);
        }

        @Override
        public void run() {
            releaseStatus(2);
        }

        @Override
        public void cancel() {
            releaseStatus(2);
        }
    }

    public class FinishNotification extends DownloadNotification
    {
        public PendingIntent mPending;

        public FinishNotification() {
            super();
            // Wired the same way as the failed notice but with status 1, so taps and dismissals of
            // a finished download are told apart from failures.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mPending = getPendingIntent(getDownloaderType(),
                    DownloadNotification.ACTION_RUN, 1);
            notification.deleteIntent = getPendingIntent(getDownloaderType(),
                    DownloadNotification.ACTION_CANCEL, 1);
        }


        @Override
        public void updateTitle()
        {
            String contentTitle = "下载完成";
            String contentText = "";
            notification.setLatestEventInfo(mContext, contentTitle, contentText, mPending);
        }

        @Override
        public void run() {
            releaseStatus(1);
        }

        @Override
        public void cancel() {
            releaseStatus(1);
        }
    }


    public ApkDownloader(Context context) {
        super(context, false, true);
    }

    @Override
    protected File getDownloadDirectory(String appId) {
        return super.getDownloadDirectory(appId);
    }

    @Override
    protected int getDownloaderType() {
        return 2;
    }

    @Override
    protected DownloadNotification getFailedNotification() {
        return new FailedNotification();
    }

    @Override
    protected DownloadNotification getFinishedNotification() {
        return new FinishNotification();
    }

    @Override
    protected DownloadNotification getUpdatingNotification() {
        return new UpdatingNotification();
    }

}
