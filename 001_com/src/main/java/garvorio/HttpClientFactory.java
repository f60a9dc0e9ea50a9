/*
 * Provides one lazily built Apache HTTP client shared by all callers, plus a background file
 * download. getClient builds the client once, with a thread-safe connection manager. On every call
 * it reads the preferred APN when the active network is mobile, then sets or clears the client's
 * proxy and proxy credentials to match. The proxy is set on the shared client, so it applies to
 * every later request through it, on any thread. downloadFile runs FileDownloadThread, which
 * writes a 200 response body to a file and reports the outcome to a DownloadCallback.
 */
package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
    private static final boolean debug = EngineConfig.DEBUG;

    /**
     * Preferred-APN row; getProxyInfo reads its proxy, port, user and password columns.
     */
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    private static final Header gzipHeader = new BasicHeader("Accept-Encoding", "gzip");

    /**
     * Built once by getClient under the class lock and reused afterward; later getClient calls may
     * change its proxy settings.
     */
    private static DefaultHttpClient client = null;

    /**
     * Called on the download thread at the end of FileDownloadThread.run, with whether a 200 body
     * was written to the file.
     */
    public static interface DownloadCallback {
        public void onDownloadComplete(Context context, boolean success);
    }

    public static void downloadFile(Context context, String url, String filepath,
            DownloadCallback callback) {
        // The application context is used because the thread keeps it for its whole run.
        new FileDownloadThread(context.getApplicationContext(), url, filepath, callback).start();
    }

    /**
     * Synchronized, so the first build happens once and proxy updates from concurrent callers do
     * not interleave.
     */
    public static synchronized DefaultHttpClient getClient(Context context) {
        // Looked up before the build check, so the proxy is refreshed on every call, not only the
        // first.
        ProxyInfo proxyInfo = getProxyInfo(context);

        if (client == null) {
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(
                    new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            HttpParams params = new BasicHttpParams();
            // The thread-safe manager lets this single client serve requests from several threads
            // at once.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            client = new DefaultHttpClient(conMgr, params);

            // Read and connect timeouts are both 15 seconds, and redirects are capped at 10.
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            client.getParams().setIntParameter(ClientPNames.MAX_REDIRECTS, 10);

            HttpClientParams.setCookiePolicy(client.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

            HttpProtocolParams.setUserAgent(client.getParams(), "Mozilla/5.0 (X11; U; Linux x86_64; en-US; "
                    + "rv:1.9.2.18) Gecko/20110628 Ubuntu/10.04 (lucid) Firefox/3.6.18");

            // Retries a failed request up to 3 times, including requests that were already sent
            // (the true argument).
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));

        }

        if (proxyInfo != null) {
            String proxyHost = null;
            int port = -1;
            String proxyUserName = null;
            String proxyPassword = null;

            if (proxyInfo != null) {
                proxyHost = proxyInfo.host;
                port = proxyInfo.port;
                proxyUserName = proxyInfo.username;
                proxyPassword = proxyInfo.password;
            }

            // An APN row with an empty host or a port of zero or less clears any proxy and
            // credentials set before; a host with port 80 instead becomes the default proxy.
            if (TextUtils.isEmpty(proxyHost) || port <= 0) {
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
                client.getCredentialsProvider().clear();
            } else {
                // The proxy is always addressed with the http scheme, whatever the target's
                // scheme.
                HttpHost httpHost = new HttpHost(proxyHost, port, "http");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);

                // Credentials are installed only when both user and password are non-empty;
                // otherwise any earlier ones are cleared.
                if (!TextUtils.isEmpty(proxyUserName) && !TextUtils.isEmpty(proxyPassword)) {
                    client.getCredentialsProvider().setCredentials(
                            new AuthScope(proxyHost, port),
                            new UsernamePasswordCredentials(proxyUserName, proxyPassword));
                } else {
                    client.getCredentialsProvider().clear();
                }
            }
        }

        return client;
    }

    private static ProxyInfo getProxyInfo(Context context) {
        ProxyInfo info = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only mobile connections are looked up; any other network type, or no active network,
            // returns null.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Cursor c = context.getContentResolver().query(
                        preferApnUri, null, null, null, null);
                // A null cursor from the telephony provider gives no proxy info.
                if (c == null) {
                    return null;
                }
                // Only the first row is used; an empty cursor leaves info null.
                if (c.moveToFirst()) {
                    String proxyStr = c.getString(c.getColumnIndex("proxy"));
                    int port = c.getInt(c.getColumnIndex("port"));
                    String user = c.getString(c.getColumnIndex("user"));
                    String passWord = c.getString(c.getColumnIndex("password"));

                    info = new ProxyInfo(proxyStr, port, user, passWord);

                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Holds the proxy fields copied as read from one APN row.
     */
    static class ProxyInfo {
        public String host;
        public String username;
        public String password;
        public int port;

        public ProxyInfo(String host, int port, String username, String password) {
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Downloads url to path with the shared client, without progress or cancel support, and
     * reports the outcome through the callback.
     */
    static class FileDownloadThread extends Thread {
        private Context context;
        private String url;
        private String path;
        private DownloadCallback callback;

        public FileDownloadThread(Context context, String url, String path,
                DownloadCallback callback) {
            this.context = context;
            this.url = url;
            this.path = path;
            this.callback = callback;
        }
        
        @Override
        public void run() {
            boolean downloadSuccess = false;

            // This throws on the download thread itself, so with an empty url or path the callback
            // is never called.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("url and path should not be empty");
            }

            HttpGet request = new HttpGet(url);
            DefaultHttpClient client = HttpClientFactory.getClient(context);
            FileOutputStream output = null;

            try {
                // The file is created before the request, so it exists, possibly empty, even when
                // the status is not 200 or the request fails.
                output = new FileOutputStream(path);
                HttpResponse response = client.execute(request);
                int statuscode = response.getStatusLine().getStatusCode();

                if (statuscode == HttpStatus.SC_OK) {
                    // writeTo copies the whole entity into the file in one call.
                    response.getEntity().writeTo(output);
                    downloadSuccess = true;
                } else {
                    // Aborting releases the connection when the body is not read.
                    request.abort();
                }

            } catch (Exception e) {
                if (debug) {
                    e.printStackTrace();
                }
            } finally {
                IoUtils.close(output);
            }

            // Exceptions are swallowed above, so a failure reaches the callback only as false.
            if (callback != null) {
                callback.onDownloadComplete(context, downloadSuccess);
            }
        }
    }
}
