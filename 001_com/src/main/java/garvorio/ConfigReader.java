package garvorio;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Builds the engine's request addresses (with the device query) and runs plain GET/POST requests. */
public class ConfigReader {
    public static Map<String, String> buildParam(String key, JSONObject value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value.toString());
        return map;
    }

    /** url?device-query&k=v... */
    public static String buildRequestUrl(Context context, String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(getConfig(context, url));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    /** The address with the device query appended. */
    public static String getConfig(Context context, String url) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + RequestParams.getQueryString(context);
    }

    public static String get(Context context, String url) {
        return getConfig(context, url);
    }

    /** The online label lookup of the given package's server: labelUrl?target=..&query. */
    public static String buildUrl(Context context, String targetPackage, String query) {
        return getConfig(context, ServerUrls.labelUrl) + "&target=" + encode(targetPackage) + "&" + query;
    }

    /** GET (or POST when a body is given); the response body. Fails when there is no 200 answer. */
    public static String request(Context context, String url, String body, Object a, Object b, Object c)
            throws IOException {
        HttpURLConnection conn = NetworkUtils.openConnection(context, url);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream is = conn.getInputStream();
            try {
                return new String(StreamUtils.readFully(is), "UTF-8");
            } finally {
                FileSizes.closeQuietly(is);
            }
        } finally {
            conn.disconnect();
        }
    }

    public static String post(Context context, String url, String body) throws IOException {
        return request(context, getConfig(context, url), body, null, null, null);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
