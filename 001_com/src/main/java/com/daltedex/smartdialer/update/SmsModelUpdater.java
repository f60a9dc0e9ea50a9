/*
 * Keeps two SMS-related files current, a model image and a service-center filter, by checking a
 * server version file for each and downloading newer copies. The two tracks are symmetric: each
 * has its own update directory, download file, progress handler, pending version and URL. A type
 * constant selects the track in checkUpdate() and download(). update() runs the model check and
 * then the filter check, because both share the single mCheckOk flag; it records a success time
 * only when both responses were parsed. When a download reaches 100, the matching handler passes
 * the downloaded file to FileUtils.copyFile, removes the update directory, and reports the new
 * version to CloudManager only if the copy succeeded.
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

public class SmsModelUpdater {

    /**
     * Key constants
     */
    private static final String VERSION_KEY = "version";

    private static final String URL_KEY = "url";

    /**
     * Preference key holding the time of the last run in which both version checks parsed.
     */
    private static final String LAST_SUCCESS_UPDATE_SMS_MODEL = "LAST_SUCCESS_UPDATE_SMS_MODEL";

    private static final String MODEL_FILE_NAME = "model.img";
    private static final String FILTER_FILE_NAME = "service_center";

    private static final String UPDATE_MODEL_FILE_NAME = "model.img";
    private static final String UPDATE_FILTER_FILE_NAME = "service_center";

    /**
     * Selects the model track; used as the type argument of checkUpdate() and download().
     */
    private static final int TYPE_MODEL = 0;
    /**
     * Selects the filter track; used as the type argument of checkUpdate() and download().
     */
    private static final int TYPE_FILTER = 1;

    private final String TAG = "SmsModelUpdater";

    private final String MODEL_UPDATE_DIR = "smsModelUpdate";

    private final String FILTER_UPDATE_DIR = "smsFilterUpdate";

    /**
     * The context of the application.
     */
    private Context mContext;

    /**
     * The base path of the update dir.
     */
    String mBasePath;

    /**
     * The new versions reported by the server.
     */
    int mModelNewVersion;

    /**
     * Pending filter version from the last successful filter check; the filter handler reports it
     * once the copy succeeds.
     */
    int mFilterNewVersion;

    private String mModelUpdateUrl;

    private String mFilterUpdateUrl;

    /**
     * Shared by both check types and overwritten by each checkUpdate() call, so update() must read
     * it right after each call.
     */
    private boolean mCheckOk;

    /**
     * Assigned in download(TYPE_MODEL) and read by the model handler, which deletes it when the
     * download ends.
     */
    File mUpdateModelFileDir;

    File mUpdateFilterFileDir;

    /**
     * The downloaded update model path.
     */
    File mUpdateModelFile;

    /**
     * Download target for the filter file; recreated inside mUpdateFilterFileDir on each filter
     * download.
     */
    File mUpdateFilterFile;

    /**
     * Progress handler for the model track: msg.arg1 of -1 means failure and 100 means done, and
     * other values are only logged.
     */
    private Handler mModelProgressHandler;

    private Handler mFilterProgressHandler;

    /**
     * @param context   The context of the application.
     * @param basePath  The base dir of the updater.
     */
    public SmsModelUpdater(Context context, String basePath) {
        mContext = context;
        mBasePath = basePath;
        mModelProgressHandler = new android.os.Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "download progress is %d", msg.arg1);
                }
                // On failure the stored model version stays the same, so a later check offers the
                // same version again.
                if (msg.arg1 == -1) {
                    if (AutoUpdateListener.DEBUG_MODE) {
                        Log.e(TAG, "downloading update model file failed");
                    }
                    deleteUpdateDir(mUpdateModelFileDir);
                } else if (msg.arg1 == 100) {
                    final boolean copied = FileUtils.copyFile(MODEL_FILE_NAME, mUpdateModelFile,
                            mBasePath);
                    // The update directory is removed whether or not the copy succeeded.
                    deleteUpdateDir(mUpdateModelFileDir);
                    if (copied) {
                        // The new version is recorded only after a successful copy; otherwise the
                        // old version stays and the file is offered again on a later check.
                        CloudManager.getInstance().setModelVersion(mModelNewVersion);
                    }
                }
            }
        };
        mFilterProgressHandler = new android.os.Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "download progress is %d", msg.arg1);
                }
                if (msg.arg1 == -1) {
                    if (AutoUpdateListener.DEBUG_MODE) {
                        Log.e(TAG, "downloading filter file failed");
                    }
                    deleteUpdateDir(mUpdateFilterFileDir);
                } else if (msg.arg1 == 100) {
                    final boolean copied = FileUtils.copyFile(FILTER_FILE_NAME, mUpdateFilterFile,
                            mBasePath);
                    deleteUpdateDir(mUpdateFilterFileDir);
                    if (copied) {
                        CloudManager.getInstance().setFilterVersion(mFilterNewVersion);
                    }
                }
            }
        };

    }

    /**
     * Builds the version file URL and the preference key for the current version from the type,
     * fetches and parses the server JSON, and returns true only for a strictly newer version with
     * a non-empty URL. It stores that version and URL in the fields of the matching track.
     */
    private boolean checkUpdate(int type) {
        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "checkUpdate sms type: " + type);
        }
        String url = "";
        String key = "";
        int currentVersion = 0;
        final String cdnUrl = PrefUtil.getKeyBoolean("ENABLE_CDN") ? "http://" + PrefUtil.getServerHost() + "/data/android/default" : "http://" + PrefUtil.getServerHost() + "/data/android/default";
        switch (type) {
            case TYPE_MODEL:
                String countryIso = PrefUtil.getKeyString("COUNTRY_ISO");
                String urlSuffix = null;
                // The model version file and its stored-version key depend on the country: "HK"
                // and "TW" each have their own, and every other country uses the default pair.
                // This keeps regional models from being compared with one another's versions.
                if (countryIso.equals("HK")) {
                    urlSuffix = "/default/sms_model_hk.ver";
                    key = "sms_model_version_code_hk";
                } else if (countryIso.equals("TW")) {
                    urlSuffix = "/default/sms_model_tw.ver";
                    key = "sms_model_version_code_tw";
                } else {
                    urlSuffix = "/default/sms_model.ver";
                    key = "sms_model_version_code";
                }
                url = cdnUrl + "/sms/v4800"
                        + urlSuffix;
                // Each region's model version is stored under a separate key, so switching country
                // compares against that region's own last version.
                currentVersion = PrefUtil.getKeyInt(key);
                break;
            case TYPE_FILTER:
                key = "sms_filter_version_code";
                url = cdnUrl;
                url += "/sms/v4800/default/sms_filter.ver";
                currentVersion = PrefUtil.getKeyInt(key);
                break;
            default:
                url = null;
                break;
        }

        mCheckOk = false;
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
                while ((ln = reader.readLine()) != null) {
                    buf.append(ln);
                }

                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "get update info from server response is %s",
                            buf.toString());
                }
                final JSONObject jsonObject = new JSONObject(buf.toString());
                final int newVersion = jsonObject.getInt(VERSION_KEY);
                final String updateUrl = jsonObject.getString(URL_KEY);
                // Set before the version and URL tests, so "nothing newer" still counts as a
                // successful check.
                mCheckOk = true;
                // An equal version is not an update; for example, current 3 with server 3 returns
                // false.
                if (newVersion <= currentVersion) {
                    return false;
                }
                if (updateUrl == null || TextUtils.isEmpty(updateUrl)) {
                    return false;
                }
                // Pending fields are written only for a real update, so a check with nothing newer
                // leaves the previous pending values in place.
                switch (type) {
                    case TYPE_MODEL:
                        mModelNewVersion = newVersion;
                        mModelUpdateUrl = updateUrl;
                        break;
                    case TYPE_FILTER:
                        mFilterNewVersion = newVersion;
                        mFilterUpdateUrl = updateUrl;
                        break;
                    default:
                        break;
                }
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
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
            httpClient.getConnectionManager().shutdown();
        }

        return false;
    }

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

    /**
     * Prepares the per-type download directory and file, then picks that type's URL and progress
     * handler before starting the download.
     */
    private void download(int type) {
        String url = null;
        Handler handler = null;
        File file = null;
        switch (type) {
            case TYPE_MODEL:
                mUpdateModelFileDir = new File(mBasePath, MODEL_UPDATE_DIR);
                if (!mUpdateModelFileDir.exists()) {
                    mUpdateModelFileDir.mkdir();
                }
                mUpdateModelFile = new File(mUpdateModelFileDir,
                        UPDATE_MODEL_FILE_NAME);
                file = mUpdateModelFile;
                handler = mModelProgressHandler;
                url = mModelUpdateUrl;
                break;
            case TYPE_FILTER:
                mUpdateFilterFileDir = new File(mBasePath, FILTER_UPDATE_DIR);
                if (!mUpdateFilterFileDir.exists()) {
                    mUpdateFilterFileDir.mkdir();
                }
                mUpdateFilterFile = new File(mUpdateFilterFileDir,
                        UPDATE_FILTER_FILE_NAME);
                file = mUpdateFilterFile;
                handler = mFilterProgressHandler;
                url = mFilterUpdateUrl;
                break;
            default:
                break;
        }

        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "start download: " + url);
        }

        // Removes a leftover file from an earlier attempt before the new download starts.
        if (file.exists()) {
            file.delete();
        }

        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(mContext);
        }
        SingleFileDownloader downloader = new SingleFileDownloader(url, file,
                0, handler);
        downloader.download();
    }

    public void update() {
        if (!PrefUtil.isInitialized()) {
            Log.e(TAG, "prefutil has not been initialized");
            return;
        }

        int netStrategy = PrefUtil.getKeyInt("SMS_MODEL_CHECK_STRATEGY");
        boolean result = false;
        if (netStrategy == 0) {
            result = NetworkUtil.isWifi();
        } else if (netStrategy == 1) {
            result = true;
        }

        if (result == false) {
            Log.e(TAG, "net strategy is not qualified");
            return;
        }

        final long interval = System.currentTimeMillis() - PrefUtil.getKeyLong(
                LAST_SUCCESS_UPDATE_SMS_MODEL);
        // Uses a strict comparison, unlike the phone attribute updater: for an interval of 1000
        // ms, exactly 1000 ms since the last success does not trigger a check.
        if (interval > PrefUtil.getKeyLong("SMS_MODEL_CHECK_INTERVAL")) {
            //ok to check update
            if (AutoUpdateListener.DEBUG_MODE) {
                TLog.e(TAG, "check sms model");
            }
            boolean needUpdate = checkUpdate(TYPE_MODEL);
            // mCheckOk is copied before the filter check resets it.
            boolean checked = mCheckOk;
            if (needUpdate) {
                download(TYPE_MODEL);
            }

            needUpdate = checkUpdate(TYPE_FILTER);
            // Both checks must have parsed; if either failed, no timestamp is stored and both are
            // checked again on the next call.
            checked = checked && mCheckOk;
            if (needUpdate) {
                download(TYPE_FILTER);
            }
            if (checked) {
                // The success time is stored right after the checks, before any download started
                // above has finished, so a failed download is retried only after the next
                // interval.
                PrefUtil.setKey(LAST_SUCCESS_UPDATE_SMS_MODEL,
                        System.currentTimeMillis());
            }
        }
    }

}
