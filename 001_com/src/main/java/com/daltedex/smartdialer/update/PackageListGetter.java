/*
 * Fetches the default yellow-page package list from the server and turns it into YellowPagePackage
 * objects, one per JSON object in the returned array. getYellowPagePackageList() builds the URL,
 * issues one GET, reads the body into a string and parses it. The result is null for a non-200
 * status, a missing entity, a network error or malformed JSON, and a zero-length array when the
 * server returns an empty JSON array.
 */
package com.daltedex.smartdialer.update;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.YellowPagePackage;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageListGetter {
	private static String TAG = "PackageListGetter";
	
	/**
	 * Blocks on network I/O in the calling thread; it returns either a fully filled array or null,
	 * never a partly filled one, because a JSONException inside the loop resets ypps.
	 */
	public static YellowPagePackage[] getYellowPagePackageList() {
		BufferedReader reader = null;
		InputStream instream = null;
		YellowPagePackage ypps[] = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String updatePath = PrefUtil.getKeyBoolean("ENABLE_CDN")?"http://" + PrefUtil.getServerHost() + "/data/android" : "http://" + PrefUtil.getServerHost() + "/data/android";
			updatePath += "/default";
			// The URL ends in /yellowpage/v4800/default/packagelist under the same
			// /data/android/default base used by the other update requests.
			String url = updatePath + "/yellowpage"
					+ "/v" + "4800"
					+ "/default" 	//使用默认源
					+ "/" + "packagelist";
			if(AutoUpdateListener.DEBUG_MODE) TLog.e(TAG, "url: "+url);
			HttpGet request = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(request);
			
			StatusLine status = httpResponse.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				// 200示访问成功
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					//拿到整个响应的消息实体
					instream = entity.getContent();
					reader = new BufferedReader(new InputStreamReader(instream));
					StringBuffer resBuffer = new StringBuffer();
					
					String line = "";
					while ((line = reader.readLine()) != null) {
						resBuffer.append(line);
					}
					if (AutoUpdateListener.DEBUG_MODE) {
						TLog.e(TAG,"get update info from server response is %s",
								resBuffer.toString());
					}
					
					// 每一个json都是一个城市
					JSONArray cityInfos = new JSONArray(resBuffer.toString());
					int size = cityInfos.length();
					ypps = new YellowPagePackage[size];

					for (int i = 0; i < size; i++) {
						JSONObject city = cityInfos.getJSONObject(i);
						// Each element must carry all eight keys; getInt and getString throw
						// JSONException on a missing or mistyped key, which discards the whole
						// list rather than skipping that city.
						int main_size = city.getInt("main_size");
						int update_size = city.getInt("update_size");
						String main_url = city.getString("main_url");
						String update_url = city.getString("update_url");
						String city_id = city.getString("city_id");
						String city_name = city.getString("city_name");
						String main_ver = city.getString("main_version");
						String update_ver = city.getString("update_version");
						ypps[i] = new YellowPagePackage(city_id, city_name,
								main_ver, main_url, main_size, update_ver,
								update_url, update_size);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// The reset is needed because the array may already be allocated and partly filled
			// when a later element fails to parse.
			ypps = null;
			e.printStackTrace();
		} finally {
			try {
				// 关闭流并释放资源
				if (instream != null)
					instream.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The connection manager is shut down on every path, so the client is never reused
			// between calls.
			httpclient.getConnectionManager().shutdown();
		}
		return ypps;
	}
}
