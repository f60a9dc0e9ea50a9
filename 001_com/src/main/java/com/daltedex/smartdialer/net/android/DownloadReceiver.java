/*
 * Receives the run and cancel broadcasts fired from download notifications. It unpacks the
 * downloader type, status and app id and passes them, with the matching command, to
 * DownloadManager.processPendingIntent. Broadcasts with no action or any other action are ignored.
 */
package com.daltedex.smartdialer.net.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.net.android.DownloadNotificationManager.DownloadNotification;
import com.daltedex.smartdialer.utils.debug.TLog;

public class DownloadReceiver extends BroadcastReceiver {
    final private static String TAG = "SkinDownloadReceiver"; 
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TLog.DBG) {
          TLog.i(TAG, intent.getAction());
        }
        if (action != null) {
            if (action
                    .equals(DownloadNotification.ACTION_NOTIFICATION[DownloadNotification.ACTION_RUN])) {
                // Missing extras default to 0 for type and status, and APPID is null for
                // notifications built without an app id.
                int type = intent.getIntExtra("TYPE", 0);
                int status = intent.getIntExtra("STATUS", 0);
                String appId = intent.getStringExtra("APPID");
                // If DownloadManager has not been initialized, the click or dismissal is dropped
                // rather than forwarded.
                if (DownloadManager.isInitialized()) {
                    DownloadManager.getInstance().processPendingIntent(type,
                            DownloadNotification.ACTION_RUN, status, appId);
                }
            } else if (action
                    .equals(DownloadNotification.ACTION_NOTIFICATION[DownloadNotification.ACTION_CANCEL])) {
                int type = intent.getIntExtra("TYPE", 0);
                int status = intent.getIntExtra("STATUS", 0);
                String appId = intent.getStringExtra("APPID");
                // The cancel path applies the same initialization check and the same defaults,
                // differing only in the command passed on.
                if (DownloadManager.isInitialized()) {
                    DownloadManager.getInstance().processPendingIntent(type,
                            DownloadNotification.ACTION_CANCEL, status, appId);
                }
            }
        }
    }

}
