package com.renralia.weather.update;

import android.content.Context;

import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.utils.Actions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Client of the weather server. One request asks for all cities by id
 * (GET serverUrl?cities=id1,id2); the answer holds one object per known city, keyed by its id.
 */
public class WeatherApi {

	/** The weather server; a setting, pointing at the replacement server on this machine. */
	public static String serverUrl = "http://127.0.0.1:8086/weather";

	/**
	 * The last answer with the city database version it was fetched under, as WeatherManager caches
	 * it: {"dbversion":n,"response":{id:{...}}}.
	 */
	static String lastWeatherJson = null;

	/**
	 * Cities the server does not know are left out; an unreachable server or an error status
	 * throws.
	 */
	static ArrayList<WeatherInfo> loadWeatherInfos(Context context, ArrayList<CityKey> cities)
			throws Exception {
		StringBuilder ids = new StringBuilder();
		for (CityKey city : cities) {
			ids.append(ids.length() > 0 ? "," : "").append(city.getKey());
		}
		JSONObject response = new JSONObject(fetch(serverUrl + "?cities="
				+ URLEncoder.encode(ids.toString(), "UTF-8")));
		ArrayList<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();
		for (CityKey city : cities) {
			JSONObject cityJson = response.optJSONObject(city.getKey());
			if (cityJson != null) {
				WeatherInfo info = WeatherInfo.parseWeatherInfo(context, cityJson, city.value, city.getKey());
				if (info != null) {
					weatherInfos.add(info);
				}
			}
		}
		JSONObject all = new JSONObject();
		all.put("dbversion", Actions.getExtraDBVersion(context));
		all.put("response", response);
		lastWeatherJson = all.toString();
		return weatherInfos;
	}

	private static String fetch(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new WeatherException("weather server answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
