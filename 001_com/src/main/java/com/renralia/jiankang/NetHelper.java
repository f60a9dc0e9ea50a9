/*
 * Performs a blocking HTTP GET on the calling thread and returns the response body as a String, or
 * null. fetch opens the connection, checks for status 200 and passes the stream to readStream,
 * then closes the stream and disconnects once reading ends. A status other than 200, or any
 * exception on the way, yields null.
 */
package com.renralia.jiankang;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetHelper {

	private static final String TAG = "NETHELP";

	public static String fetch(String address) {
		Log.d("NetDebug", "patch is " + address);
		String result = null;
		try {
			URL url = new URL(address);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Each read waits up to 3000 ms; a longer stall throws SocketTimeoutException, which
			// the catch turns into a null result.
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setRequestProperty("contentType", "utf-8");
			conn.setDoInput(true);
			int responseCode = conn.getResponseCode();
			Log.i(TAG, "getResponseCode:" + responseCode);
			// Any other status, such as 404 or 500, skips reading and returns null.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				try {
					result = readStream(inputStream);
				} finally {
					// The finally block still closes the stream and disconnects if reading throws.
					inputStream.close();
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Collects the whole stream in 1024-byte chunks and then decodes it with the platform default
	 * charset. Returns null if reading fails.
	 */
	private static String readStream(InputStream inputStream) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Starts as an empty string, so an empty body returns "" while a read failure returns
		// null.
		String result = "";
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			byte[] b = bos.toByteArray();
			result = new String(b);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
