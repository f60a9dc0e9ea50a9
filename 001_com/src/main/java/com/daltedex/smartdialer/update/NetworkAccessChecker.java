/*
 * Decides from values kept in PrefUtil whether it is time to ask the server if network access is
 * enabled, and if so downloads a small JSON file and stores its "network_access" flag under
 * ENABLE_NETWORK_ACCESS. check() first passes a network-strategy gate, then compares two usage
 * counters scaled by intervals, skips the download on the very first run, and finally bumps
 * check_use_intervals. A failed request, a non-200 reply, a missing body or bad JSON leaves the
 * stored flag unchanged.
 */
package com.daltedex.smartdialer.update;

import android.util.Log;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取接入点相关更新信息.
 *
 */
public class NetworkAccessChecker{

	private String TAG = "NetworkAccess";
	/**
	 * Used as one path segment of the request URL with spaces turned into %20, so a channel "a b"
	 * is sent as "a%20b".
	 */
	private String mChannelCode;


	/**
	 * 构造函数
	 */
	public NetworkAccessChecker(String channelCode) {

		mChannelCode = channelCode;

	}


	/**
	 * 开始检查接入点配置
	 */
	public void check() {

		if (!PrefUtil.isInitialized()) {
			Log.e(TAG, "prefutil has not been initialized");
			return;
		} else {

			// Strategy gate: the check goes on only for strategy 0 while on Wi-Fi, or for strategy
			// 1; any other value, or 0 off Wi-Fi, returns before check_use_intervals is bumped.
			int networkStrategy = PrefUtil
					.getKeyInt("NETWORKACCESS_CHECK_STRATEGY");

			// 0: 仅在 wifi 下检查, 1: 任意网络下检查
			if (!(networkStrategy == 0 && NetworkUtil
					.isWifi())
					&& !(networkStrategy == 1)) {
				Log.e("UpdateDebug", "net strategy is not qualified");
				return;
			}

		}

		boolean isfirst = PrefUtil
				.getKeyBoolean("IS_FIRST_CHECK_NETWORKACCESS");

		long networkasscessInterval = PrefUtil
				.getKeyLong("NETWORKACCESS_CHECK_INTERVAL");

		// 计算的是相对时间,应用使用的
		int useIntervals = PrefUtil.getKeyInt("app_use_intervals");

		// 计算的是相对时间,检查更新用的
		int useCheckIntervals = PrefUtil
				.getKeyInt("check_use_intervals");

		long checkInterval = PrefUtil.getKeyLong("CHECK_INTERVAL");

		// The int counters widen to long here; e.g. app_use_intervals 5, CHECK_INTERVAL 10,
		// check_use_intervals 2 and NETWORKACCESS_CHECK_INTERVAL 10 give 50 - 20 = 30, which
		// exceeds 10, so the server is queried.
		long checkPast = useIntervals * checkInterval - useCheckIntervals
				* networkasscessInterval;

		if (AutoUpdateListener.DEBUG_MODE)
			TLog.e(TAG, "useIntervals: " + useIntervals + " useCheckIntervals: " + useCheckIntervals);

		// On the first run the download is skipped even when the time test passes; the first-run
		// flag is cleared at the end so a later call can fetch.
		if (!isfirst && checkPast > networkasscessInterval) {

			if (AutoUpdateListener.DEBUG_MODE) {
				TLog.e(TAG, "check networkaccess");
			}

			BufferedReader reader = null;
			InputStream instream = null;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				String updatePath = PrefUtil.getKeyBoolean("ENABLE_CDN")?"http://" + PrefUtil.getServerHost() + "/data/android" : "http://" + PrefUtil.getServerHost() + "/data/android";
				updatePath += "/default";

				String url = updatePath + "/network_access"

						+ "/v" + "4800"

						+ "/" + mChannelCode.replace(" ", "%20")

						+ "/" + "network.ver";

				HttpGet request = new HttpGet(url);
				HttpResponse httpResponse = httpclient.execute(request);
				StatusLine status = httpResponse.getStatusLine();
				if (AutoUpdateListener.DEBUG_MODE)
					TLog.e(TAG, "status code %d", status.getStatusCode());
				if (status.getStatusCode() == HttpStatus.SC_OK) {
					// 200示访问成功
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						// 拿到整个响应的消息实体
						instream = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(
								instream));
						StringBuffer resBuffer = new StringBuffer();

						String line = "";
						// Lines are joined without separators, which is harmless for a JSON body.
						while ((line = reader.readLine()) != null) {
							resBuffer.append(line);
						}
						if (AutoUpdateListener.DEBUG_MODE) {
							TLog.e(TAG,
									"get update info from server response is %s",
									resBuffer.toString());
						}

						JSONObject nObject = new JSONObject(
								resBuffer.toString());

						// getBoolean throws JSONException when the key is missing or not a
						// boolean; it is caught below, so nothing is stored.
						boolean enableNetworkAccess = nObject.getBoolean("network_access");

						PrefUtil.setKey("ENABLE_NETWORK_ACCESS",
								enableNetworkAccess);
					}

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike: the stream and reader are closed and the
				// client's connection manager is shut down, so each call uses a fresh client.
				try {
					// 关闭流并释放资源
					if (instream != null)
						instream.close();
					if (reader != null)
						reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
			}

		}
		if (isfirst) {
			PrefUtil.setKey("IS_FIRST_CHECK_NETWORKACCESS", false);
		}
		// Bumped on every call that passes the strategy gate, whether or not a download ran or
		// succeeded, which lowers checkPast by one NETWORKACCESS_CHECK_INTERVAL on the next call.
		PrefUtil.setKey("check_use_intervals", useCheckIntervals + 1);
	}

}
