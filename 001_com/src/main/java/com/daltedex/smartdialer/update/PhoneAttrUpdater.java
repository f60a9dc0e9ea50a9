/*
 * Checks a server-side version file for the phone number attribute image and, when the server
 * reports a newer version, downloads that image and puts it in place of the local copy. update()
 * gates the work on a stored network strategy and check interval, then calls checkUpdate(), which
 * fills mNewVersion and mUpdateUrl. downloadPhoneAttr() then sets mUpdateFileDir and mUpdateFile
 * and gives a SingleFileDownloader the progress handler. That handler runs on the main looper,
 * calls replacePhoneAttr() when progress reaches 100, and removes the download directory on
 * completion or failure, so it relies on downloadPhoneAttr() having set those fields first.
 */
package com.daltedex.smartdialer.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAttrUpdater {

    /**
     * Key constants
     */
    private static final String VERSION_KEY = "version";

    /**
     * JSON key for the download address in the server's version response.
     */
    private static final String URL_KEY = "url";

    private final String TAG = "PhoneAttrUpdater";

    /**
     * Subdirectory of mBasePath that holds the file while it downloads, kept apart from the live
     * file.
     */
    private final String UPDATE_DIR = "phoneAttrUpdate";

    /**
     * Default update file name.
     */
    private final String PHONE_ATTR_UPDATE_NAME = "PhoneNumberAttr.img";

    /**
     * Name of the live file directly under mBasePath; it matches the download name, but the two
     * files sit in different directories.
     */
    private final String PHONE_ATTR_NAME = "PhoneNumberAttr.img";

    /**
     * The context of the application.
     */
    private Context mContext;

    /**
     * The base path of the update dir.
     */
    private String mBasePath;

    /**
     * The new version reported by the server.
     */
    private int mNewVersion;

    /**
     * Download address taken from the last parsed server response; downloadPhoneAttr() uses it
     * only after checkUpdate() returns true.
     */
    private String mUpdateUrl;

    /**
     * True once a server response has been parsed, even when no newer version exists, so update()
     * can tell "nothing new" from "check failed".
     */
    private boolean mCheckSucceeded;

    /**
     * Set by downloadPhoneAttr(); the progress handler deletes this directory, so it must be
     * assigned before any progress message arrives.
     */
    File mUpdateFileDir;

    /**
     * The downloaded update file.
     */
    private File mUpdateFile;

    /**
     * Receives download progress in msg.arg1, where -1 means failure and 100 means done; values in
     * between are only logged.
     */
    private android.os.Handler mProgressHandler;

    /**
     * @param context   The context of the application.
     * @param basePath  The base dir of the updater.
     */
    public PhoneAttrUpdater(Context context, String basePath) {
        mContext = context;
        mBasePath = basePath;
        mProgressHandler = new android.os.Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "download progress is %d", msg.arg1);
                }
                if (msg.arg1 == -1) {
                    if (AutoUpdateListener.DEBUG_MODE) {
                        Log.e(TAG, "downloading update file failed");
                    }
                    // A failed download leaves the stored version and timestamp unchanged, so the
                    // next update() past the interval tries again.
                    deleteUpdateDir(mUpdateFileDir);
                } else if (msg.arg1 == 100) {
                    replacePhoneAttr();
                    // The directory is removed after the replacement attempt whether or not
                    // replacePhoneAttr() succeeded.
                    deleteUpdateDir(mUpdateFileDir);
                }
            }
        };
    }

    /**
     * Returns true only when the response parses, its version is greater than the stored
     * "phone_attr_version_code", and the URL is non-empty. For example, stored 5 and server 6
     * returns true, while server 5 returns false with mCheckSucceeded set. Network, parse or
     * missing-entity failures return false with mCheckSucceeded still false.
     */
    private boolean checkUpdate() {
        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "checkUpdate phone attr");
        }
        // Reset first so a failure in this call is not hidden by a success from an earlier call.
        mCheckSucceeded = false;
        String url = "";
        // The version file address is built from the configured server host plus a fixed path.
        url = PrefUtil.getKeyBoolean("ENABLE_CDN") ? "http://" + PrefUtil.getServerHost() + "/data/android/default" : "http://" + PrefUtil.getServerHost() + "/data/android/default";
        url += "/phoneattr/v4800/default/phone_attr.ver";

        InputStream inputStream = null;
        BufferedReader reader = null;

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(get);
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                inputStream = entity.getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buf = new StringBuffer();
                String ln = null;
                // Lines are joined without separators before JSON parsing; JSON does not depend on
                // line breaks.
                while ((ln = reader.readLine()) != null) {
                    buf.append(ln);
                }

                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "get update info from server response is %s", buf.toString());
                }
                final JSONObject jsonObject = new JSONObject(buf.toString());
                // getInt and getString throw JSONException when a key is missing, which skips
                // setting mCheckSucceeded.
                mNewVersion = jsonObject.getInt(VERSION_KEY);
                mUpdateUrl = jsonObject.getString(URL_KEY);
                mCheckSucceeded = true;
                if (mNewVersion > PrefUtil.getKeyInt("phone_attr_version_code") && mUpdateUrl != null && !TextUtils.isEmpty(mUpdateUrl)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shuts down the client's connections on every exit path, including the early returns
            // above.
            httpClient.getConnectionManager().shutdown();
        }

        return false;
    }

    /**
     * Deletes the direct children first, because File.delete() does not remove a non-empty
     * directory. Deletion results are ignored.
     */
    final void deleteUpdateDir(File updateDir) {
        String[] names = updateDir.list();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                final File file = new File(updateDir, names[i]);
                file.delete();
                if (AutoUpdateListener.DEBUG_MODE) {
                    Log.e(TAG, "delete: " + names[i]);
                }
            }
        }
        updateDir.delete();
    }

    private void downloadPhoneAttr(String url) {
        TLog.e(TAG, "start download: " + url);
        // Creates the download directory on demand; it is removed again by the progress handler
        // once the download ends.
        mUpdateFileDir = new File(mBasePath, UPDATE_DIR);
        if (!mUpdateFileDir.exists()) {
            mUpdateFileDir.mkdir();
        }
        mUpdateFile = new File(mUpdateFileDir, PHONE_ATTR_UPDATE_NAME);
        // Removes a leftover file from an earlier attempt before downloading again.
        if (mUpdateFile.exists()) {
            mUpdateFile.delete();
        }

        // Initializes the shared DownloadManager lazily, presumably before SingleFileDownloader
        // uses it.
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(mContext);
        }
        SingleFileDownloader downloader = new SingleFileDownloader(url, mUpdateFile, 0, mProgressHandler);
        downloader.download();
    }

    /**
     * Replaces the phone attribute file with mUpdateFile and stores the new version.
     */
    public void replacePhoneAttr() {
        TLog.e(TAG, "replacePhoneAttr");
        // Copies into a .tmp sibling first, so a failed copy leaves the current live file
        // untouched.
        File phoneAttrFile = new File(mBasePath, PHONE_ATTR_NAME);
        File tmpFile = new File(mBasePath, PHONE_ATTR_NAME + ".tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        boolean result = FileUtils.copyFile(mUpdateFile, tmpFile);
        if (!result) {
            Log.e(TAG, "copy failed");
            tmpFile.delete();
            return;
        }
        if (phoneAttrFile.exists()) {
            boolean deleted = phoneAttrFile.delete();
            if (AutoUpdateListener.DEBUG_MODE) {
                Log.e(TAG, "delete: " + phoneAttrFile.getAbsolutePath() + " " + deleted);
            }
        }
        // Version and success time are stored only after the rename succeeds, so a failed swap is
        // retried on a later check.
        if (!tmpFile.renameTo(phoneAttrFile)) {
            Log.e(TAG, "rename failed");
        } else {
            PrefUtil.setKey("phone_attr_version_code", mNewVersion);
            PrefUtil.setKey("LAST_SUCCESS_UPDATE_PHONE_ATTR", System.currentTimeMillis());
        }
    }

    public void update() {
        if (!PrefUtil.isInitialized()) {
            Log.e(TAG, "prefutil has not been initialized");
            return;
        }
        boolean result = true;
        int netStrategy = PrefUtil.getKeyInt("PHONE_ATTR_CHECK_STRATEGY");
        // Because && binds tighter than ||, this reads (strategy 0 and on Wi-Fi) or strategy 1;
        // any other strategy value rejects the check.
        if (netStrategy == 0 && NetworkUtil.isWifi() || netStrategy == 1) {

        } else {
            result = false;
        }
        if (false == result) {
            Log.e(TAG, "net strategy is not qualified");
            return;
        }

        // Checks only when at least the stored interval in milliseconds has passed since the last
        // recorded success. For example, interval 86400000 and last success 90000000 ms ago allows
        // the check.
        if (System.currentTimeMillis() - PrefUtil.getKeyLong("LAST_SUCCESS_UPDATE_PHONE_ATTR") >= PrefUtil.getKeyLong("PHONE_ATTR_CHECK_INTERVAL")) {
            //ok to check update
            if (AutoUpdateListener.DEBUG_MODE) {
                TLog.e(TAG, "check phone attr");
            }
            boolean needUpdate = checkUpdate();
            if (AutoUpdateListener.DEBUG_MODE) {
                TLog.e(TAG, "check phone attr needUpdate: " + needUpdate);
            }
            if (needUpdate) {
                // The timestamp is not set here; replacePhoneAttr() records it only after the
                // download completes and the swap succeeds.
                downloadPhoneAttr(mUpdateUrl);
            } else if (mCheckSucceeded) {
                // A successful check with nothing newer still counts as success, which pushes the
                // next check back by a full interval.
                PrefUtil.setKey("LAST_SUCCESS_UPDATE_PHONE_ATTR", System.currentTimeMillis());
            }

        }


    }

}
