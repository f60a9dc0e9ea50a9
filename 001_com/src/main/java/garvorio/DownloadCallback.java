/*
 * Receives the result of an automatic label download; on success it reports the success and merges
 * the downloaded archive into the local database on a new background thread.
 */
package garvorio;

import android.content.Context;
import android.util.Log;

class DownloadCallback implements HttpClientFactory.DownloadCallback {

    final PhoneLabelUpdateManager owner;

    DownloadCallback(PhoneLabelUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(Context context, boolean result) {
        if (PhoneLabelUpdateManager.DEBUG) {
            Log.v("PhoneLabelUpdateManager", "auto download: " + result);
        }
        if (result) {
            owner.reportAutoSuccess();
            (new Thread(new DownloadRunnable(this))).start();
        }
    }
}
