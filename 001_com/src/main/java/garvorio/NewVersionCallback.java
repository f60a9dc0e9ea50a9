/*
 * Handles the server's answer to a label version check; an empty URL or a size of zero ends it
 * with nothing done.
 */
package garvorio;

import android.text.TextUtils;
import android.util.Log;

class NewVersionCallback implements SizeCallback {

    final PhoneLabelUpdateManager owner;

    NewVersionCallback(PhoneLabelUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeResult(String url, int i) {

        if (PhoneLabelUpdateManager.DEBUG) {
            Log.i("PhoneLabelUpdateManager", "new Version Url:" + url);
        }
        if (TextUtils.isEmpty(url)) {
            // no new version
            return;
        }

        if (i == 0) {
            return;
        }

        // Reported for every non-empty URL with a nonzero size, before the network type picks the
        // path.
        owner.reportNewVersionAvailable();
        int networkType = NetworkUtils.getNetworkType(owner.context);
        // Network type 1 downloads at once; otherwise a URL not already stored as pending is
        // broadcast and saved with its size, which register later reads to download it.
        if (networkType == 1) {
            String fileName = owner.fileNameOf(url);
            owner.startDownload(owner.context, fileName, url);
        } else if (!url.equals(AntispamPrefs.getInstance(owner.context).getDataLabelUpdateUrl())) {
            if (PhoneLabelUpdateManager.DEBUG) {
                Log.i("PhoneLabelUpdateManager", "New Version Available");
            }
            owner.broadcastNewVersion();
            owner.setPendingUrl(url);
            AntispamPrefs.getInstance(owner.context).setDataLabelUpdateSize(i);
        }
    }
}
