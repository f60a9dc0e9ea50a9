/*
 * Serves as the native side of web page calls. It stores a caller name for a number, opens the QR
 * scanner and the login screen for a result, runs an Alipay payment whose outcome goes back to the
 * page as a JavaScript call, and decides whether a page CSS file must be fetched.
 * needFetchWebpageConfig checks for the local file and then calls checkUpdate. checkUpdate asks
 * the server for the current version and, when that is newer than WEBCONFIG_VERSION_CODE, starts
 * an asynchronous download to the same path. Both server URLs are built from the server host,
 * CHANNEL_CODE with spaces encoded, and native version 4800.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.daltedex.phoneservice.alipay.AlipayTask;
import com.daltedex.smartdialer.communication.IJavascriptCallback;
import com.daltedex.smartdialer.login.LoginActivity;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.zxing.MipcaActivityCapture;
import com.daltedex.smartdialer_oem_module.sdk.CityDataDownloader;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.IDownloadCallback;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JavascriptCallback implements IJavascriptCallback {
    /**
     * Looks the number up first in the cached caller table and then in offline data. It writes a
     * new entry with the given name only when neither lookup gives a detail, or the detail found
     * has the EMPTY source, so an existing real entry is never overwritten. The new entry is keyed
     * by the normalized number.
     */
    @Override
    public void updateCallerIdDetailDB(String number, String name) {
		CallerIdDetail callerIdDetail = null;
		boolean hasNumber = false;
		if(null != null) {
			hasNumber = true;
		}
		if(!hasNumber) {
			List<CallerIdDetail> cachedCallerIdDetail = CallerCacheUtil.queryCachedCallerIdDetail(number);
			if(cachedCallerIdDetail != null && cachedCallerIdDetail.size() > 0) {
				callerIdDetail = cachedCallerIdDetail.get(0);
			}
			if(TLog.DBG) {
				Log.e("nick", "queryCallerIdDetail DB:" + (callerIdDetail != null));
			}
		}
		if(callerIdDetail == null) {
			callerIdDetail = CallerCacheUtil.queryOfflineCallerIdDetail(number, false);
			if(TLog.DBG) {
				Log.e("nick", "queryCallerIdDetail offline:" + (callerIdDetail != null));
			}
		}
		if (callerIdDetail == null || callerIdDetail.getSource() == CallerIdDetail.Source.EMPTY.ordinal()){
			// The new entry is classified as others with source OFFLINE. Its validity is
			// 60*60*1000*24 = 86,400,000 ms, one day, which fits in an int, and it is stamped with
			// the current time.
			callerIdDetail = new CallerIdDetail(number, name, CallerIdDetail.CLASSIFY_TYPE_OTHERS, null, null, false, false, 0, CallerIdDetail.Source.OFFLINE.ordinal(), 60 * 60 * 1000 * 24, System.currentTimeMillis());
			CallerCacheUtil.updateCallerIdDetailDB(new PhoneNumber(number, true).getNormalized(), callerIdDetail, false);
		}
    }

    /**
     * Request code 1 tells the calling activity's onActivityResult that the result came from the
     * scanner.
     */
    @Override
    public void scanQRCode(Activity activity) {
		Intent intentQR = new Intent();
		intentQR.setClass(activity, MipcaActivityCapture.class);
		intentQR.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intentQR, 1);
    }

    /**
     * When AlipayTask finishes, the result is handed to the named page function as one quoted
     * argument. For example, callback "onPay" with result "ok" loads javascript:onPay('ok').
     */
    @Override
    public void pay(String payInfo, final String callback, Activity activity, final WebView webView) {
		AlipayTask.pay(activity, payInfo, new AlipayTask.IAlipayListener() {
			@Override
			public void onFinished(String result) {
				webView.loadUrl("javascript:" + callback + "('" + result + "')");
			}
		});
    }

    /**
     * Opens login type 2 with the guide shown. The name becomes the title, the signature goes in
     * the "phone" extra, and the callback name travels along so that result code 2 can be routed
     * back to the page.
     */
    @Override
    public void login(String name, String signature, String callback, Activity activity) {
		Intent loginIntent = new Intent(activity, LoginActivity.class);
		loginIntent.putExtra("type", 2);
		loginIntent.putExtra("show_guide", true);
		loginIntent.putExtra("title", name);
		loginIntent.putExtra("phone", signature);
		loginIntent.putExtra("callback", callback);
		activity.startActivityForResult(loginIntent, 2);
    }

    /**
     * Returns true when the CSS file is missing or a newer version was found. checkUpdate runs
     * even when the file is missing, and it blocks the caller while its HTTP request runs.
     */
    @Override
    public boolean needFetchWebpageConfig(String resIdName, Context activity) {
		String cssFilePath = DalteDexPhoneService.getInstance().getDataPath() + File.separator
				+ "webpages_online/css/" + resIdName;
		boolean hasExisted = new File(cssFilePath).exists();
		if(TLog.DBG) {
			Log.e("nick", "needFetchWebpageConfig hasExisted: " + hasExisted);
		}
		boolean needUpdate = checkUpdate(resIdName, activity);
		if(TLog.DBG) {
			Log.e("nick", "needFetchWebpageConfig needUpdate: " + needUpdate);
		}
		return !hasExisted || needUpdate;
    }

	@Override
	public String getWebpageConfigUrl(String resIdName) {
		String url=null;
		String channelCode = PrefUtil.getKeyString("CHANNEL_CODE");
		url = "http://" + PrefUtil.getServerHost() + "/LSOP/OEM/" + channelCode.replace(" ", "%20") + "@4800/" + resIdName;
		if(TLog.DBG) {
			TLog.e("nick", "getWebpageConfigUrl url: " + url);
		}
		return url;
	}

	/**
	 * Returns false without contacting the server when no network is available. The response lines
	 * are joined, trimmed and parsed as an int, so a body that is not a number is caught as
	 * NumberFormatException and the result stays false. For example, server "7" with stored 5
	 * starts a download and returns true.
	 */
	private boolean checkUpdate(String resIdName, Context context) {
		boolean needUpdate = false;
		if(TLog.DBG) {
			TLog.e("nick", "checkUpdate css");
		}
		if(!NetworkUtil.isNetworkAvailable()) {
			return false;
		}
		String channelCode = PrefUtil.getKeyString("CHANNEL_CODE");
		String url = "http://" + PrefUtil.getServerHost() + "/LSOP/getVersion.jsp?channelNum=" + channelCode.replace(" ", "%20") + "&nativeVersion=4800";
		if(TLog.DBG) {
			TLog.e("nick", "checkUpdate url: " + url);
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		InputStream is = null;
		BufferedReader reader = null;
		try {
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();
			if(entity == null) {
				needUpdate = false;
			} else {
				is = entity.getContent();
				reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				StringBuffer response = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
				int libVersion = -1;
				if (TLog.DBG) {
					TLog.e("nick", "get update info from server response is %s", response.toString());
					TLog.e("nick", "WEBCONFIG_VERSION_CODE: " + PrefUtil.getKeyInt("WEBCONFIG_VERSION_CODE"));
				}
                libVersion = Integer.parseInt(response.toString().trim());
                if(libVersion > PrefUtil.getKeyInt("WEBCONFIG_VERSION_CODE")) {
					String downloadUrl = getWebpageConfigUrl(resIdName);
					String savepath = DalteDexPhoneService.getInstance().getDataPath() + File.separator
							+ "webpages_online/css/" + resIdName;
					if (!DownloadManager.isInitialized()) {
						DownloadManager.init(context);
					}
					// The callback runs later, so it needs this final copy of the server version.
					final int finalLibVersion = libVersion;
					DownloadManager.getInstance().downloadNonApk(downloadUrl, savepath, "customize", new IDownloadCallback() {

						@Override
						public void onDownloading(int progress) {
							if(TLog.DBG) {
								TLog.e("nick", "onDownloading progress: " + progress);
							}
						}

						@Override
						public void onDownloadFinished(String url, String path, CityDataDownloader.DownloadResult downloadResult) {
							if(TLog.DBG) {
								TLog.e("nick", "onDownloadFinished path: " + path);
							}
							if(downloadResult == CityDataDownloader.DownloadResult.DownloadSuccess) {
								//updating WEBCONFIG_VERSION_CODE
								PrefUtil.setKey("WEBCONFIG_VERSION_CODE", finalLibVersion);
							}
						}
					});
					// True here means a download was started, not that it finished: the file may
					// still be missing or old when the caller goes on.
					needUpdate = true;
				} else {
					needUpdate = false;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after exceptions, so the streams are closed and the
			// client's connections are released.
			try {
				if(is != null) {
					is.close();
				}
				if(reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
		}
		return needUpdate;
	}
	@Override
	public String getCountryISO() {
		return PrefUtil.getKeyString("COUNTRY_ISO");
	}
}
