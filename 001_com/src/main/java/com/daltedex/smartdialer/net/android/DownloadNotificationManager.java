/*
 * Posts and cancels download notifications through the system NotificationManager from one static
 * instance, and records posted ids so they can all be withdrawn together. init must run before any
 * DownloadNotification builds a PendingIntent, because those intents use the instance's context.
 * Each DownloadNotification takes a sequential id that serves as both the notification id and the
 * PendingIntent request code. Its run and cancel intents target DownloadReceiver and carry TYPE
 * and STATUS extras, plus APPID when one is given.
 */
package com.daltedex.smartdialer.net.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.debug.TLog;

import java.util.HashSet;

public class DownloadNotificationManager {
    private NotificationManager mNotificationManager;
    private Context mContext;
    /**
     * Ids posted through notify and not yet cancelled; removeAllNotification cancels each one in
     * this set.
     */
    private HashSet<Integer> mIds;
    private static int sId = 0;
    private static final String TAG = "DownloadNotification";
    private static DownloadNotificationManager sInst;

    public DownloadNotificationManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mIds = new HashSet<Integer>();
    }

    /**
     * Cancels every tracked notice and drops the instance. sInst must already be set, and getInst
     * returns null afterwards until init runs again.
     */
    static void destory() {
        sInst.removeAllNotification();
        sInst = null;
    }

    private static int generateId() {
        // Post-increment hands out 0, 1, 2 and so on, so each notification created in the process
        // gets a distinct id.
        return sId++;
    }

    public static DownloadNotificationManager getInst() {
        return sInst;
    }

    static void init(Context context) {
        sInst = new DownloadNotificationManager(context);
    }

    public void cancel(DownloadNotification notification) {
        if (notification != null) {
            if (TLog.DBG) {
                TLog.i(TAG, "cancel: " + notification.id);
            }
            mNotificationManager.cancel(notification.id);
            mIds.remove(notification.id);
        }
    }

    public void notify(DownloadNotification notification) {
        if (notification != null) {
            // Refreshes the title and text first so the posted notice shows the current state,
            // such as the latest progress. Posting again with the same id replaces the earlier
            // notice.
            notification.updateTitle();
            mNotificationManager.notify(notification.id, notification.notification);
            mIds.add(notification.id);
        }
    }

    public void removeAllNotification() {
        for (int id : mIds) {
            mNotificationManager.cancel(id);
        }
    }

    public static class DownloadNotification {
        public final int id;
        public final Notification notification;
        public static final int ACTION_RUN = 0;
        public static final int ACTION_CANCEL = 1;
        private static final String TYPE = "TYPE";
        private static final String STATUS = "STATUS";
        private static final String APPID = "APPID";
        /**
         * Indexed by ACTION_RUN (0) and ACTION_CANCEL (1), so the command id passed to
         * getPendingIntent selects the broadcast action.
         */
        public static final String[] ACTION_NOTIFICATION = {
                "com.daltedex.smartdialer.action.download_notification.run",
                "com.daltedex.smartdialer.action.download_notification.cancel"
        };
        public int mProgress;

        public void updateTitle() {

        }

        public void run() {

        }

        public void cancel() {

        }

        public DownloadNotification() {
            id = generateId();
            notification = new Notification();
            notification.icon = android.R.drawable.btn_star;
        }

        protected PendingIntent getPendingIntent(int type, int cmdId, int status) {
            // Using the notification's id as the request code keeps the PendingIntents of
            // different notifications apart, and FLAG_UPDATE_CURRENT refreshes the extras when the
            // same one is requested again. The run and cancel intents of one notification share a
            // request code but differ by action.
            Intent intent = new Intent(sInst.mContext, DownloadReceiver.class);
            intent.setAction(ACTION_NOTIFICATION[cmdId]);
            intent.putExtra(TYPE, type);
            intent.putExtra(STATUS, status);
            return PendingIntent
                    .getBroadcast(sInst.mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * Also records which app the download belongs to; intents built by the overload without
         * appId reach the receiver with a null APPID.
         */
        protected PendingIntent getPendingIntent(int type, int cmdId, int status, String appId) {
            Intent intent = new Intent(sInst.mContext, DownloadReceiver.class);
            intent.setAction(ACTION_NOTIFICATION[cmdId]);
            intent.putExtra(TYPE, type);
            intent.putExtra(STATUS, status);
            intent.putExtra(APPID, appId);
            return PendingIntent
                    .getBroadcast(sInst.mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }
}
