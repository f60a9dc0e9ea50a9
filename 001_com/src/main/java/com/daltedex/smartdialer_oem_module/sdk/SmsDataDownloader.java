/*
 * Checks a server for a newer SMS model or service-center filter file and downloads it, installing
 * the file in the base directory after a successful download. checkUpdate(type) reads a JSON
 * version descriptor and, when its version beats the stored one, keeps the new version and URL in
 * fields. startDownload(type, callback) reads those fields, so without an earlier successful check
 * it returns -1. A proxy callback forwards progress and results to the caller, then installs the
 * file, reloads SmsManager and stores the version code. The public methods cover the model type;
 * cancel, continue and stop pass ids to DownloadManager.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.usage.UsageRecorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsDataDownloader {

    /**
     * Selects which file checkUpdate and startDownload work on; startDownload returns -1 for any
     * other value because no URL is chosen.
     */
    public static final int TYPE_MODEL = 0;
    public static final int TYPE_FILTER = 1;

    private static final String MODEL_FILE_NAME = "model.img";
    private static final String FILTER_FILE_NAME = "service_center";
    private static final String URL_KEY = "url";
    private static final String VERSION_KEY = "version";
    private static final String TAG = "SmsDataDownloader";


    /**
     * Directory that receives the final model.img and service_center files and under which the
     * per-type update directories are created.
     */
    String mBasePath;
    File mUpdateModelFile;
    File mUpdateModelFileDir;
    File mUpdateFilterFile;
    File mUpdateFilterFileDir;
    private Context mContext;
    /**
     * Set only by a successful checkUpdate; startDownload returns -1 while the matching URL is
     * still null.
     */
    private String mModelUpdateUrl;
    private final String MODEL_UPDATE_DIR = "smsModelUpdate";
    private final String FILTER_UPDATE_DIR = "smsFilterUpdate";
    private static final String UPDATE_MODEL_FILE_NAME = "model.img";
    private static final String UPDATE_FILTER_FILE_NAME = "service_center";
    private String mFilterUpdateUrl;
    /**
     * Versions found by checkUpdate; written to preferences only after the matching download has
     * been installed.
     */
    int mModelNewVersion;
    int mFilterNewVersion;


    public SmsDataDownloader(Context context, String basePath) {
        mContext = context;
        mBasePath = basePath;
    }

    /**
     * Returns true only when the descriptor parses, reports a version above the stored one and has
     * a non-empty url; e.g. stored 3 and server 5 gives true, server 3 gives false. Network,
     * protocol and JSON errors are printed and give false.
     */
    private boolean checkUpdate(final int type) {
        if (TLog.DBG) TLog.e(TAG, "checkUpdate sms type: " + type);

        String updateFilePath = null;
        String url = null;
        int currentVersion = 0;

        switch (type) {
            case TYPE_MODEL:
                // The descriptor path is fixed apart from the preference-supplied host; the model
                // and filter paths differ only in the final file name.
                updateFilePath = "http://" + PrefUtil.getServerHost() + "/data/android/" + "default" + "/sms/" + "v" + "4800" + '/' + "default" + '/'
                        + "sms_model.ver";
                currentVersion = PrefUtil.getKeyInt("sms_model_version_code");
                break;
            case TYPE_FILTER:

                updateFilePath = "http://" + PrefUtil.getServerHost() + "/data/android/" + "default" + "/sms/" + "v" + "4800" + '/'
                        + "default" + '/' + "sms_filter.ver";
                currentVersion = PrefUtil.getKeyInt("sms_filter_version_code");
                break;

            default:
                break;
        }

        HttpClient http = new DefaultHttpClient();
        HttpGet get = new HttpGet(updateFilePath);

        HttpResponse response = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            response = http.execute(get);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                is = entity.getContent();
                br = new BufferedReader(new InputStreamReader(is));

                // All lines are joined without separators before parsing, so the body must be one
                // JSON object; a missing version or url key throws JSONException and yields false.
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                JSONObject json = new JSONObject(sb.toString());

                int version = json.getInt(VERSION_KEY);
                url = json.getString(URL_KEY);

                if (TLog.DBG) {
                    TLog.e(TAG, "get update info from server response is %s", sb.toString());
                    TLog.e(TAG, "currentVersion: " + currentVersion);
                }

                // The new version and URL are stored only when both tests pass, so a failed check
                // leaves any earlier values in place.
                if (version > currentVersion) {
                    if (url != null && !TextUtils.isEmpty(url)) {
                        switch (type) {
                            case TYPE_MODEL:
                                mModelNewVersion = version;
                                mModelUpdateUrl = url;
                                break;
                            case TYPE_FILTER:
                                mFilterNewVersion = version;
                                mFilterUpdateUrl = url;
                                break;
                        }

                        return true;
                    }
                }

                // A present entity that is not newer gives false here; a null entity falls through
                // to the false at the end.
                return false;
            }
        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every path, including the early returns, so each call builds and shuts down
            // its own client.
            http.getConnectionManager().shutdown();
        }

        return false;
    }

    /**
     * Deletes each entry one level inside the directory and then the directory itself; delete
     * results are not checked, and a null listing skips straight to the final delete.
     */
    final void deleteUpdateDir(File updateDir) {
        String[] oldFiles;
        oldFiles = updateDir.list();
        if (oldFiles != null) {
            for (int i = 0; i < oldFiles.length; i++) {
                File file = new File(updateDir, oldFiles[i]);
                file.delete();
                if (TLog.DBG) Log.e(TAG, "delete: " + oldFiles[i]);
            }
        }
        updateDir.delete();
    }

    /**
     * Builds the target file inside a per-type update directory, wraps the caller's callback and
     * starts the download, returning the DownloadManager id or -1. The id is -1 when checkUpdate
     * has set no URL, when the type is unknown, or when DownloadManager returns no result.
     */
    private int startDownload(int type, final IDownloadCallback callback) {
        File file = null;
        String downloadUrl = null;
        IDownloadCallback proxyCallback = null;

        switch (type) {
            case TYPE_MODEL:
                mUpdateModelFileDir = new File(mBasePath, MODEL_UPDATE_DIR);
                if (!mUpdateModelFileDir.exists()) {
                    mUpdateModelFileDir.mkdir();
                }

                mUpdateModelFile = new File(mUpdateModelFileDir, UPDATE_MODEL_FILE_NAME);
                file = mUpdateModelFile;
                proxyCallback = new IDownloadCallback() {
                    @Override
                    public void onDownloadFinished(
                            String url,
                            String path,
                            CityDataDownloader.DownloadResult result) {
                        if (TLog.DBG)
                            Log.e("nick", "onDownloadFinished: " + url + " " + path + " " + result);

                        // The caller hears the result before the install steps below run, so its
                        // callback cannot rely on the new file already being in place.
                        callback.onDownloadFinished(url, path, result);
                        if (result == CityDataDownloader.DownloadResult.DownloadSuccess) {
                            TLog.e(TAG, "download success");
                            // copy downloaded file beside the old one first
                            File newFile = new File(mBasePath, MODEL_FILE_NAME);
                            File tmpFile = new File(mBasePath, MODEL_FILE_NAME + ".tmp");
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                            // After the copy, the live file is deleted and the .tmp copy renamed
                            // over it, so the live name changes only once a complete copy exists.
                            boolean res = FileUtils.copyFile(mUpdateModelFile, tmpFile);
                            if (res) {
                                // delete old file
                                File oldFile = new File(mBasePath, MODEL_FILE_NAME);
                                if (oldFile.exists()) {
                                    boolean delResult = oldFile.delete();
                                    if (TLog.DBG)
                                        Log.e(TAG, "delete: " + oldFile.getAbsolutePath() + " " + delResult);
                                }
                                res = tmpFile.renameTo(newFile);
                            }
                            // The version code is stored only after the rename succeeds, so a
                            // failed install keeps the old number and a later checkUpdate offers
                            // the same update again.
                            if (!res) {
                                Log.e(TAG, "copy failed");
                            } else {
                                if (SmsManager.isInitialized())
                                    SmsManager.getInstance().loadModel();
                                PrefUtil.setKey("sms_model_version_code", mModelNewVersion);
                                // The update directory is removed only after a successful install.
                                deleteUpdateDir(mUpdateModelFileDir);
                            }
                        } else {
                            TLog.e(TAG, "download failed");
                        }
                    }

                    @Override
                    public void onDownloading(int percentage) {
                        if (TLog.DBG)
                            Log.e("nick", "onDownloading: " + percentage);
                        callback.onDownloading(percentage);
                    }
                };
                downloadUrl = mModelUpdateUrl;
                break;
            case TYPE_FILTER:
                mUpdateFilterFileDir = new File(mBasePath, FILTER_UPDATE_DIR);
                if (!mUpdateFilterFileDir.exists()) {
                    mUpdateFilterFileDir.mkdir();
                }

                mUpdateFilterFile = new File(mUpdateFilterFileDir,
                        UPDATE_FILTER_FILE_NAME);
                file = mUpdateFilterFile;
                proxyCallback = new IDownloadCallback() {
                    @Override
                    public void onDownloadFinished(
                            String downloadUrl,
                            String path,
                            CityDataDownloader.DownloadResult result) {
                        if (TLog.DBG)
                            Log.e("nick", "onDownloadFinished: " + downloadUrl + " " + path
                                    + " " + result);

                        callback.onDownloadFinished(downloadUrl, path, result);
                        if (result == CityDataDownloader.DownloadResult.DownloadSuccess) {
                            TLog.e("nick", "download success");
                            // copy downloaded file beside the old one first
                            File tmpFile = new File(mBasePath, FILTER_FILE_NAME + ".tmp");
                            // The old filter file is deleted only when this copy succeeded,
                            // keeping the previous filter if copying fails.
                            boolean copyResult = FileUtils.copyFile(mUpdateFilterFile, tmpFile);
                            // delete old file
                            File oldFile = new File(mBasePath, FILTER_FILE_NAME);
                            if (copyResult && oldFile.exists()) {
                                boolean delResult = oldFile.delete();
                                if (TLog.DBG)
                                    Log.e(TAG, "delete: " + oldFile.getAbsolutePath() + " " + delResult);
                            }

                            // move the copy to its final name
							final File newFile = new File(mBasePath, FILTER_FILE_NAME);
							// Short-circuits so the rename is tried only after a good copy;
							// copyResult then covers both steps.
							copyResult = copyResult && tmpFile.renameTo(newFile);
							if (!copyResult) {
								Log.e(TAG, "copy failed");
							} else {
								if (SmsManager.isInitialized())
									SmsManager.getInstance().loadFilter();
								// The filter version is recorded only after the file is in place
								// and SmsManager, if present, has reloaded it.
								PrefUtil.setKey("sms_filter_version_code",	mFilterNewVersion);
								deleteUpdateDir(mUpdateFilterFileDir);
							}
						} else {
							TLog.e(TAG, "download failed");
							// On a failed filter download the whole update directory is removed.
							deleteUpdateDir(mUpdateFilterFileDir);
						}
					}

					@Override
					public void onDownloading(int percentage) {
						Log.e("nick", "onDownloading: " + percentage);
						callback.onDownloading(percentage);
					}
				};
				downloadUrl = mFilterUpdateUrl;
				break;
		}

		if (TLog.DBG)
			TLog.e(TAG, "start download: " + downloadUrl);

		int downloadId = -1;
		// No URL means checkUpdate has found no update for this type, so nothing starts; this also
		// covers an unknown type, where file is still null.
		if (TextUtils.isEmpty(downloadUrl)) {
			downloadId = -1;
		} else {
			// Any earlier file at the target path is removed before the new download writes to it.
			if (file.exists()) {
				file.delete();
			}

			// In this class DownloadManager is initialized only here; cancel, continue and stop
			// below call getInstance without doing so.
			if (!DownloadManager.isInitialized()) {
				DownloadManager.init(mContext);
			}
			Pair<Integer, Long> result = DownloadManager.getInstance()
					.downloadYP(downloadUrl, file.getAbsolutePath(), "sms",
						proxyCallback);
			if (result != null) {
				// Only the Integer half of the returned pair is used, as the download id.
				downloadId = result.first;
			} else {
				// failed
				downloadId = -1;
				Log.e(TAG, "download id = -1");
			}
		}

        return downloadId;
    }

    //
    // OEM SDK INTERFACE
    //

    public void cancelDownload(int id) {
        // record umeng event
        HashMap<String, String> umengEventParam = new HashMap<String, String>(1);
        umengEventParam.put("id", String.valueOf(id));
        UmengDataCollect.onEvent(mContext, "ACTION_CANCEL_DOWNLOAD_CITY", umengEventParam);

        // record usage
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("id", String.valueOf(id));
            UsageRecorder.record("TYPE_API_USAGE",
                    "ACTION_CANCEL_DOWNLOAD_CITY", param);
        }

        // Negative ids, including the -1 from a failed start, skip the DownloadManager call, but
        // the events above are still recorded.
        if (id >= 0) {
            DownloadManager.getInstance().cancelDownload(id);
        }
    }

    /**
     * Checks only the model descriptor; a true result is what lets startDownload(callback) begin a
     * download.
     */
    public boolean checkUpdate() {
        return checkUpdate(TYPE_MODEL);
    }

    public void continueDownload(int id) {
        if (id >= 0) {
            DownloadManager.getInstance().continueDownload(id);
        }
    }

    /**
     * Returns -1 unless a checkUpdate() call on this instance has earlier returned true.
     */
    public int startDownload(IDownloadCallback callback) {
        return startDownload(TYPE_MODEL, callback);
    }

    /**
     * Like continueDownload, ignores negative ids and relies on DownloadManager having been
     * initialized by startDownload.
     */
    public void stopDownload(int id) {
        if (id >= 0) {
            DownloadManager.getInstance().stopDownload(id);
        }
    }


}
