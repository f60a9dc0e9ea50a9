/*
 * Checks a remote service for a newer build of this app, downloads the package through the system
 * DownloadManager and asks the user to install it. startCheck runs UpdateCheckTask. Its background
 * step posts a JSON body with the channel code, the software code and id, and the installed
 * version, then parses the reply into a VersionContent. Its main-thread step records the check
 * time and the newest version in preferences, then, depending on mode and listener, shows a
 * dialog, starts a Wi-Fi-only download or hands the result to the listener. The download id and
 * version are kept in the same preferences file, and initDownloadState must run before any path
 * that queries or enqueues downloads.
 */
package com.renralia.elauncher.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.haolauncher.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Modes decide what handleResult does with an update it finds. SILENT shows the install dialog
	 * only when off Wi-Fi. BACKGROUND downloads on Wi-Fi with a hidden notification and re-shows
	 * the update dialog at most daily. MANUAL shows a progress dialog and then a dialog or toast.
	 */
	public static final int MODE_SILENT = 1;
	public static final int MODE_BACKGROUND = 2;
	public static final int MODE_MANUAL = 3;

	/**
	 * Keys of the JSON request body built in fetchVersionContent.
	 */
	public static final String KEY_CHANNEL_CODE = "channelCode";
	public static final String KEY_SW_CODE = "swCode";
	public static final String KEY_SW_ID = "swId";
	/**
	 * Preference key for the newest version the server reported; the static hasNewVersion compares
	 * it with the installed version name.
	 */
	public static final String KEY_NEW_VERSION = "newversion";

	/** The update server; a setting, pointed at the replacement server on this machine. */
	public static String UPDATE_URL = "http://127.0.0.1:8086/softapi/update/newsoft.htm";

	/**
	 * Preference key for the time of the last check that returned success code 1. UpgradeReceiver
	 * waits ONE_DAY_MILLIS past this time before it checks again.
	 */
	public static final String KEY_VERSION_UPDATE_TIME = "version_update_time";
	/**
	 * 24*60*60*1000 = 86,400,000 ms. The int product fits without overflow before it is widened to
	 * long.
	 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * Static, so it holds the last non-null download URL parsed by any instance.
	 */
	public static String latestDownloadUrl = null;

	protected static boolean sUpdateInProgress = false;

	protected Context context;
	protected String currentVersion;

	private SharedPreferences preferences;
	UpdateCheckTask checkTask;
	DownloadManager downloadManager;
	DownloadCompleteReceiver downloadReceiver;

	private VersionContent versionContent;
	private String updateText;
	/**
	 * Sent as swCode and swId. UpgradeReceiver sets the same values explicitly.
	 */
	private String softwareCode = "2222";
	/**
	 * First line of the asset lc.txt, read once in the constructor. It stays null if the asset
	 * cannot be read or is empty.
	 */
	private String channelCode;
	private int softwareId = 2;
	private UpdateListener listener = null;
	int mode = MODE_MANUAL;
	/**
	 * -1 means no download is known. initDownloadState replaces it with the stored "id", and
	 * downloadPackage replaces it with the id that enqueue returns.
	 */
	private long downloadId = -1;
	/**
	 * Version of the package tied to downloadId. It is empty until it is loaded from preferences
	 * or set after an enqueue.
	 */
	private String downloadedVersion = "";
	private ProgressDialog progressDialog;

	private int pendingAction;
	/**
	 * Absolute folder under the public Downloads directory. downloadPackage turns it into a path
	 * relative to Downloads for DownloadManager.
	 */
	private String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/ApkDownloads").getPath();
	private String fileName = "ELauncher.apk";

	/**
	 * The static hasNewVersion and UpgradeReceiver read the file "about", which is the name the
	 * one-argument constructor passes here.
	 */
	public UpdateManager(Context context, String preferenceName) {
		this.context = context;
		preferences = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		loadChannelCode();
	}

	public UpdateManager(Context context) {
		this(context, "about");
	}

	/**
	 * Only the first listener that is not a background listener triggers initDownloadState. A
	 * background listener, such as UpgradeReceiver, leaves downloadManager unset and the receiver
	 * unregistered. Passing null while no listener is set does nothing, because the two references
	 * are equal.
	 */
	public void setUpdateListener(UpdateListener listener) {
		if (this.listener != listener) {
			if (this.listener == null && !listener.isBackground()) {
				initDownloadState();
			}
			this.listener = listener;
		}
	}

	public VersionContent getVersionContent() {
		return versionContent;
	}

	public String getUpdateText() {
		return updateText;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getSoftwareCode() {
		return softwareCode;
	}

	public int getSoftwareId() {
		return softwareId;
	}

	public void setSoftwareCode(String softwareCode) {
		this.softwareCode = softwareCode;
	}

	public void setSoftwareId(int softwareId) {
		this.softwareId = softwareId;
	}

	protected void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Reads only the first line. readLine returns null for an empty file.
	 */
	private void loadChannelCode() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(context.getResources().getAssets().open("lc.txt"))));
			channelCode = in.readLine();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get current software version.
	 * <p/>
	 * Returns the version name of the installed package, or a default version
	 * if the package cannot be found.
	 * 
	 * @param context
	 * @return
	 */
	public String getCurrentVersion(Context context) {
		// Fallback returned when the package manager cannot find this package.
		String curVersion = "1.0.010101";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Log.i("update", "channelCode:" + channelCode);
			curVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", "getCurVersion:" + e.getMessage());
		}
		return curVersion;
	}

	public void checkForUpdate() {
		startCheck(true);
	}

	/**
	 * In MANUAL mode with isShow true, the progress dialog is created once and reused on later
	 * checks. Any running check is cancelled first, so only one task at a time can deliver a
	 * result.
	 */
	public void startCheck(boolean isShow) {
		if (progressDialog == null && isShow) {
			if (mode == UpdateManager.MODE_MANUAL) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getText(R.string.wait_for_checking_update));
				progressDialog.setOnCancelListener(new CancelDialogListener(this));
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a stale
		// reply never reaches handleResult.
		if (checkTask != null) {
			checkTask.cancel(true);
			checkTask = null;
		}
		checkTask = new UpdateCheckTask();
		if (isShow && mode == UpdateManager.MODE_MANUAL) {
			progressDialog.show();
		}
		checkTask.execute();
	}

	/**
	 * True only when AppUtils.compareVersionNames ranks the stored newest version (default "0")
	 * above the installed versionName. Any exception gives false.
	 */
	public static boolean hasNewVersion(Context context) {
		boolean hasNew = false;
		try {
			SharedPreferences pre = context.getSharedPreferences("about", Context.MODE_PRIVATE);
			String newversion = pre.getString(KEY_NEW_VERSION, "0");
			Log.i("item", "new_version:" + newversion);
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			String version = info.versionName;
			if (AppUtils.compareVersionNames(newversion, version) > 0) {
				hasNew = true;
			}
		} catch (Exception e) {
			Log.e("update", "just new version:" + e.getCause());
		}
		return hasNew;
	}

	/**
	 * Runs on the AsyncTask worker thread. It starts from the previous versionContent, so a
	 * failure before a reply arrives returns the last result, or null on the first check. Once a
	 * reply arrives, a fresh VersionContent replaces it even if parsing later fails. For example,
	 * a reply that is not JSON yields an empty object with successCode 0, which MANUAL mode
	 * reports with the check_version_fail toast. The return sits in finally, so every exception is
	 * only logged.
	 */
	private VersionContent fetchVersionContent() {
		currentVersion = getCurrentVersion(context);
		VersionContent content = versionContent;
		try {
			JSONObject store = new JSONObject();
			store.put(KEY_CHANNEL_CODE, channelCode);
			store.put(KEY_SW_CODE, softwareCode);
			store.put(KEY_SW_ID, softwareId);
			store.put("version", currentVersion);
			String param = store.toString();
			Log.i("update", param);
			String response = NetworkUtil2.httpPost(UPDATE_URL, param);
			Log.i("update", response + "**************************************************");
			content = new VersionContent();
			versionContent = content;
			JSONObject obj = new JSONObject(response);
			// The isNull guards leave a field at its default when the key is missing or holds JSON
			// null.
			if (!obj.isNull("success")) {
				content.successCode = obj.optInt("success");
			}
			if (!obj.isNull("soft")) {
				store = obj.optJSONObject("soft");
				if (!store.isNull("title")) {
					content.title = store.optString("title");
				}
				if (!store.isNull("content")) {
					content.content = store.optString("content");
				}
				if (!store.isNull("version")) {
					content.version = store.optString("version");
				}
				if (!store.isNull("s_url")) {
					content.downloadUrl = store.optString("s_url");
				}
				// hasNewVersion is set only when a URL and a version are present and the installed
				// version ranks below the server version. A comparison error leaves it false.
				if (content.downloadUrl != null) {
					latestDownloadUrl = content.downloadUrl;
					try {
						if (content.version != null && AppUtils.compareVersionNames(currentVersion, content.version) < 0) {
							content.hasNewVersion = true;
						}
					} catch (Exception ex) {
					}
				}
			}
			Log.i("update", content.toString());
		} catch (Exception e) {
			Log.i("devtag0414", "checkUpdate:" + e.getMessage());
			Log.e("update", "checkUpdate:" + e.getMessage());
		} finally {
			return content;
		}
	}

	/**
	 * True means no new download should start. Either the APK at downloadPath/fileName is this
	 * package with a versionName equal to content.version, or the tracked download is not older
	 * than the server version and DownloadManager reports it as pending, running, paused or in an
	 * unlisted status. A failed download, or a finished one while an update is flagged, is
	 * removed, and false is returned so that a new download can begin.
	 */
	protected boolean isDownloaded(VersionContent content) {
		boolean isDownloaded = false;
		Log.i("update", "isDownloaded compare:" + content.version + "   to  --> " + downloadedVersion);

		if (new File(downloadPath, fileName).exists() && compareArchiveVersion(context.getPackageManager(), new File(downloadPath, fileName).getAbsolutePath(), content.version) == 0) {
			isDownloaded = true;
		} else if (AppUtils.compareVersionNames(content.version, downloadedVersion) <= 0) {
			Cursor cursor = null;
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			cursor = downloadManager.query(query);
			// A null cursor or one with no rows for this id leaves the result false.
			if (cursor != null && cursor.getCount() > 0) {
				int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (columnStatus >= 0) {
					cursor.moveToFirst();
					int status = cursor.getInt(columnStatus);
					Log.i("update", "isDownloaded:" + status);
					switch (status) {
						case DownloadManager.STATUS_FAILED:
							cancelDownload();
							break;
						case DownloadManager.STATUS_PAUSED:
						case DownloadManager.STATUS_PENDING:
						case DownloadManager.STATUS_RUNNING:
						// An unfinished or unlisted status counts as downloaded: the system
						// downloads screen opens instead of a second download starting.
						default:
							Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
							context.startActivity(intent);
							isDownloaded = true;
							break;
						case DownloadManager.STATUS_SUCCESSFUL:
							if (!content.hasNewVersion) {
								cancelDownload();
								isDownloaded = true;
							} else {
								if (compareArchiveVersion(context.getPackageManager(), new File(downloadPath, fileName).getAbsolutePath(), content.version) < 0) {
									// old download file, so reload to download
									cancelDownload();
								} else {
									cancelDownload();
								}
							}
							break;
					}
				}
			} else {
				Log.i("update", "isDownloaded:" + (cursor == null ? 0 : cursor.getCount()));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return isDownloaded;
	}

	/**
	 * Reads the package name and versionName from the APK file without installing it. Returns -1
	 * if the file cannot be parsed, belongs to another package or has no versionName. Otherwise it
	 * returns String.compareTo, which compares characters rather than numeric parts: "1.10"
	 * against "1.9" compares '1' with '9' and gives -8.
	 */
	private int compareArchiveVersion(PackageManager pm, String path, String version) {
		int communityVersion = -1;
		Log.i("devtag0414", "doType");

		PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
		if (pi != null) {
			String pi_packageName = pi.packageName;
			Log.i("devtag0414", "doType:packageName" + pi_packageName);
			String pi_version = pi.versionName;
			Log.i("devtag0414", "doType:versionName" + pi_version);
			Log.i("update", "doType:" + version + " localVersion:" + pi_version);
			String packageName = context.getPackageName();
			if (pi_packageName.equals(packageName)) {
				Log.i("devtag0414", "doType:pi_packageName" + packageName + " pi_version:" + version);
				communityVersion = pi_version != null ? pi_version.compareTo(version) : -1;
			}
		}
		return communityVersion;
	}

	private String getVersionLabel() {
		String label = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			label = "V." + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return label;
	}

	/**
	 * Removes the tracked download from DownloadManager, ignoring errors, and clears the stored
	 * "id" and "version". The in-memory downloadId and downloadedVersion keep their values.
	 * Nothing happens when downloadId is -1.
	 */
	private void cancelDownload() {
		Log.i("update", "removeDowLoad before:" + preferences.getLong("id", -1));
		if (downloadId != -1) {
			try {
				downloadManager.remove(downloadId);
			} catch (Exception e) {
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("id");
			editor.remove("version");
			editor.commit();
			Log.i("update", "removeDowLoad result:" + preferences.getLong("id", -1));
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * If the folder cannot be made, the method only shows an error toast and enqueues nothing.
	 */
	public void downloadPackage(VersionContent content) {
		String url = content.downloadUrl;
		Log.i("devtag0413", "url:" + url);
		boolean isDownFileExist = ensureDownloadDirectory();
		String destPath = "";
		String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		// DownloadManager takes a path relative to the public Downloads folder, so the absolute
		// prefix and its separator are cut off: ".../Download/ApkDownloads" becomes
		// "ApkDownloads". A path without that prefix is passed unchanged and is still resolved
		// under Downloads.
		if (downloadPath.contains(downloads)) {
			destPath = downloadPath.substring(downloads.length() + 1);
		} else {
			destPath = downloadPath;
		}
		Log.i("update", "isDownFileExist:" + isDownFileExist + "getDownloadPath:" + destPath);
		if (isDownFileExist) {
			// In BACKGROUND mode the start time is stored under "timeweek" in PrefsUtils.
			if (mode == MODE_BACKGROUND) {
				PrefsUtils.setLong(context, "timeweek", System.currentTimeMillis());
			}

			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destPath + "/" + fileName);
			request.setTitle(context.getString(R.string.app_name));
			if (mode != MODE_BACKGROUND) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			} else {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			}
			request.setMimeType("application/vnd.android.package-archive");

			// The earlier record and any file at downloadPath/fileName are cleared first, because
			// isDownloaded inspects only that path and the stored id.
			cancelDownload();
			File file = new File(downloadPath, fileName);
			Log.i("update", "file exist:" + file.exists());
			if (file.exists()) {
				boolean result = file.delete();
				Log.i("update", "delete downloadFile :" + result);
			}
			// The id and version are committed so a later manager on the same preferences restores
			// them in initDownloadState. DownloadCompleteReceiver matches completions against this
			// field.
			downloadId = downloadManager.enqueue(request);
			downloadedVersion = content.version;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("id", downloadId);
			editor.putString("version", content.version);
			editor.commit();
			Log.i("update", "downloadPackage:" + downloadId + " version:" + content.version);
		} else {
			Toast.makeText(context, (context.getString(R.string.dialog_error_title) + "," + context.getString(R.string.no_left_space)), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each call registers a new receiver and overwrites the field, so only the latest one can be
	 * unregistered.
	 */
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadCompleteReceiver();
		context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	/**
	 * Does nothing if no receiver was ever registered.
	 */
	public void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			context.unregisterReceiver(downloadReceiver);
		}
	}

	/**
	 * True if downloadPath is already a directory or mkdirs creates it. False when the path exists
	 * as a plain file or creation fails.
	 */
	public boolean ensureDownloadDirectory() {
		boolean isDownFileExist = false;
		File file = new File(downloadPath);
		Log.i("devtag0414", "download:" + downloadPath);

		if (file.exists() && file.isDirectory()) {
			isDownFileExist = true;
		} else {
			isDownFileExist = file.mkdirs();
		}

		return isDownFileExist;
	}

	/**
	 * commit writes synchronously, so the value is stored before the call returns, unlike apply.
	 */
	public void saveStringPreference(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void saveLongPreference(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void installApk(String filePath, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath, fileName)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Must run before isDownloaded or downloadPackage. It creates downloadManager, registers the
	 * completion receiver and restores the last download's id and version from preferences, which
	 * are -1 and "" when none is stored.
	 */
	public void initDownloadState() {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		registerDownloadReceiver();

		downloadId = preferences.getLong("id", -1);
		downloadedVersion = preferences.getString("version", "");

	}

	public void releaseDownloadReceiver() {
		unregisterDownloadReceiver();
	}

	public String getUpdateTitle(VersionContent content) {
		return context.getString(R.string.dialog_update_title);
	}

	/**
	 * Uses the server text when there is one. Otherwise it formats dialog_update_msg with
	 * content.version, so content must be non-null on that path.
	 */
	public String getUpdateMessage(VersionContent content) {
		if (content != null) {
			if (content.content != null) {
				return content.content;
			}
		}
		return context.getString(R.string.dialog_update_msg, content.version);
	}

	/**
	 * Shown when no download exists yet. The cast requires context to be an Activity.
	 */
	private void showInstallDialog(final VersionContent content) {
		ChoiceDialog dialog = new ChoiceDialog((Activity) context);
		dialog.setTitle(getUpdateTitle(content));
		dialog.setContent(getUpdateMessage(content));
		dialog.setButtonTexts(context.getResources().getString(R.string.update_install), null);
		dialog.setResultListener(new VersionUpdateClickListener(this, content));
		dialog.show();
	}

	/**
	 * Shown when isDownloaded reports the package as present or in progress.
	 */
	private void showUpdateDialog(VersionContent content) {
		ChoiceDialog dialog = new ChoiceDialog((Activity) context);
		dialog.setTitle(getUpdateTitle(content));
		dialog.setContent(getUpdateMessage(content));
		dialog.setButtonTexts(context.getResources().getString(R.string.update_install_up), null);
		dialog.setResultListener(new DownloadConfirmListener(this));
		dialog.show();
	}

	/**
	 * Only the second button gets a label here.
	 */
	final void showWifiWarningDialog(VersionContent content) {
		ChoiceDialog dialog = new ChoiceDialog((Activity) context);
		dialog.setTitle(context.getResources().getString(R.string.Warning));
		dialog.setContent(context.getResources().getString(R.string.stell_downdown));
		dialog.setButtonTexts(null, context.getResources().getString(R.string.wifi_setting));
		dialog.setResultListener(new UpdateChoiceListener(this, content));
		dialog.show();
	}

	/**
	 * isBackground decides what handleResult does: false lets the manager show dialogs or download
	 * itself, true hands the result to onUpdateChecked. onDownloadStateChanged runs when the
	 * tracked download completes.
	 */
	public interface UpdateListener {
		public void onUpdateChecked(VersionContent content);

		public boolean isBackground();

		public void onDownloadStateChanged(Boolean state, CharSequence message);
	}

	/**
	 * Used to keep BACKGROUND downloads on Wi-Fi and to limit the SILENT install prompt to when
	 * Wi-Fi is off.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}

	/**
	 * Reads the stored id, not the field, and gets its own DownloadManager, so it works before
	 * initDownloadState. Returns false only while the download is running. Failed, paused,
	 * pending, successful and unknown ids all count as idle.
	 */
	public boolean isDownloadIdle() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(preferences.getLong("id", -1));
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor curCheck = downloadManager.query(query);
		if ((curCheck != null) && (curCheck.moveToFirst())) {
			int status = curCheck.getInt(curCheck.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) { // get state of downId
				case DownloadManager.STATUS_FAILED: // 失败
					Log.v("tag", "STATUS_FAILED");
					curCheck.close();
					return true;
				case DownloadManager.STATUS_PAUSED: // 暂停
					Log.v("tag", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING: // 等待下载或者正在下载
					Log.v("tag", "STATUS_PENDING");
					curCheck.close();
					return true;
				case DownloadManager.STATUS_RUNNING: // 正在进行下载
					Log.v("tag", "STATUS_RUNNING");
					curCheck.close();
					return false;
				case DownloadManager.STATUS_SUCCESSFUL: // 下载成功
					Log.v("tag", "下载完成");
					curCheck.close();
					return true;
			}
		}
		if ((curCheck != null)) {
			curCheck.close();
		}
		return true;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * fetchInBackground runs on a worker thread. handleResult runs on the main thread, where
	 * dialogs and toasts may be shown.
	 */
	class UpdateCheckTask extends AsyncTask<String, Integer, VersionContent> {

		@Override
		protected VersionContent doInBackground(String... params) {

			return fetchInBackground(params);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			reportProgress(progress);
		}

		@Override
		protected void onCancelled(VersionContent content) {
			reportCancelled(content);
		}

		@Override
		protected void onPostExecute(VersionContent result) {
			handleResult(result);
		}

		protected VersionContent fetchInBackground(String... params) {
			VersionContent version = fetchVersionContent();
			Log.i("devtag0414", "doin:" + version);
			return version;
		}

		/**
		 * Dismisses the progress dialog, then stores the check time when successCode is 1 and the
		 * new version when one was found. The broadcast fires only when the stored version was not
		 * already ahead of the installed one, because hasNewVersion is read before the new value
		 * is saved.
		 */
		protected void handleResult(VersionContent content) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (content != null) {
				if (content.successCode == 1) {
					saveLongPreference(KEY_VERSION_UPDATE_TIME, System.currentTimeMillis());
				}
				if (content.hasNewVersion) {
					boolean checkVersion = hasNewVersion(context);
					saveStringPreference(KEY_NEW_VERSION, content.version);
					if (!checkVersion) {
						context.sendBroadcast(new Intent(UpgradeReceiver.ACTION_CHECK_VERSION_COMPLETE));
					}
				}
				// The manager handles the result itself when no background listener is set and the
				// mode is BACKGROUND, a listener exists, or context is an Activity. Otherwise the
				// result goes to listener.onUpdateChecked. For example, UpgradeReceiver's manager
				// has a background listener, so results go only to its onUpdateChecked.
				if ((mode == UpdateManager.MODE_BACKGROUND || listener != null || context instanceof Activity) && (listener == null || !listener.isBackground())) {
					if (content.hasNewVersion) {
						boolean downloaded = isDownloaded(content);
						// Already downloaded: MANUAL shows the dialog unless the "download_ing"
						// flag is set, BACKGROUND shows it at most once a day, and SILENT does
						// nothing.
						if (downloaded && mode != UpdateManager.MODE_SILENT) { // 已下载
							if (mode == MODE_MANUAL) {
								PrefsUtils.setLong(context, "time24", System.currentTimeMillis());
								boolean downloading = PrefsUtils.getBoolean(context, "download_ing");
								if (!downloading) {
									showUpdateDialog(content);
								}
							} else {
								if (isReminderDue()) { // show only if more than one day has passed
									PrefsUtils.setLong(context, "time24", System.currentTimeMillis());
									showUpdateDialog(content);
								}
							}
						} else if (!downloaded) { // 未下载
							if (mode != MODE_BACKGROUND) {
								if (mode == MODE_SILENT) {
									boolean isWifi = isWifiConnected(context);
									if (!isWifi) {
										showInstallDialog(content);
									}
								} else if (mode == MODE_MANUAL) {
									showInstallDialog(content);
								}
							} else {
								boolean isWifi = isWifiConnected(context);
								if (isWifi) {
									PrefsUtils.setBoolean(context, "download_ing", true);
									downloadPackage(content);
								}
							}
						}
					} else if (mode == UpdateManager.MODE_MANUAL) {
						// A success code of 1 with no new version means the installed build is
						// current; any other code means the check failed.
						if (content.successCode == 1) {
							Toast.makeText(context, R.string.is_latest_version, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.check_version_fail, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					listener.onUpdateChecked(content);
				}
			}
		}

		protected void reportCancelled(VersionContent content) {
			super.onCancelled(content);
		}

		protected void reportProgress(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * True when more than 86,400,000 ms have passed since "time24". For example, a dialog last
	 * shown 25 hours ago gives 90,000,000 > 86,400,000.
	 */
	private boolean isReminderDue() {
		return System.currentTimeMillis() - PrefsUtils.getLong(context, "time24") > ONE_DAY_MILLIS;
	}

	/**
	 * Inner class, so it reads this manager's downloadId and listener; completions of other
	 * downloads are ignored. The flag passed on is true in every mode except BACKGROUND, and the
	 * message is the literal string "null".
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.i("update", "intent:" + intent.toString() + " downId:" + downId);
				if (downId == UpdateManager.this.downloadId && listener != null) { // giving a notify message
					listener.onDownloadStateChanged(getMode() != MODE_BACKGROUND, "null");
				}
			}
		}
	}

	/**
	 * Inner, non-static class, so each instance holds a reference to its UpdateManager. Fields
	 * keep their defaults when the reply lacks them.
	 */
	public class VersionContent implements Parcelable {
		public int successCode;
		public String title;
		public String content;
		public String version;
		public String downloadUrl;
		public boolean hasNewVersion;
		public String extra;

		@Override
		public String toString() {
			return "successCode:" + successCode + "  hasNewVersion:" + hasNewVersion + " title:" + title + " version:" + version + " \r\n***********downLoadUrl:" + downloadUrl + " \r\n****content:" + content;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}
	}
}
