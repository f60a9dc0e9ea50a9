/*
 * Builds Apache HttpClient objects and GET or POST requests for the download code.
 * createHttpClient returns a fresh client on every call, with 20-second connect and read timeouts
 * and an 8 KiB socket buffer. buildRequest makes a request object that carries the system proxy as
 * its default route when the device is not on Wi-Fi. OnlineServiceAgent pairs one of each and
 * executes them.
 */
package com.renralia.appdownload.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    private static final int SOCKET_BUFFER_SIZE = 8192;
    public static final int TIMEOUT_MS = 20 * 1000;

    public static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
        return new DefaultHttpClient(params);
    }

    @SuppressWarnings("unchecked")
    public static <T> T buildRequest(Context context, String url, boolean get) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = (cm == null) ? null : cm
                .getActiveNetworkInfo();
        String host = null;
        int port = -1;
        boolean needProxy = false;
        // A proxy is applied only on an active non-Wi-Fi network whose proxy host is set and whose
        // port is positive. With no active network, no ConnectivityManager or a port of -1, the
        // request goes direct.
        if (currentNetworkInfo != null
                && (currentNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
            needProxy = (host != null && port > 0);
        }
        T request = null;
        if (get) {
            try {
                // Re-decodes the URL's default-charset bytes as UTF-8, a charset every Java
                // platform must support.
                request = (T) new HttpGet(new String(url.getBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
        } else {
            try {
                request = (T) new HttpPost(new String(url.getBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
        }
        if (request == null) {
            return null;
        }
        if (needProxy) {
            HttpHost proxy = new HttpHost(host, port);
            ConnRouteParams.setDefaultProxy(
                    ((HttpRequest) request).getParams(), proxy);
        }
        return request;
    }
}
