/*
 * Builds and runs one HTTP request with the Apache HttpClient, either synchronously through
 * execute or on a new HttpTask thread through executeAsync. Callers set the method, extra headers
 * and an optional body before executing. execute creates a fresh client with fixed timeouts and
 * routes it through the preferred APN proxy when the active network isn't Wi-Fi. It then
 * instantiates the request class whose method name matches and merges the caller's headers with
 * the defaults. The returned HttpResult owns the client and must be closed to release the
 * connection.
 */
package com.syvaria.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.syvaria.util.ReflectionUtils;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpPoster {
    /** 连接超时 */
    private static final int CONNECT_TIMEOUT = 20000;
    /** 读数据超时 */
    private static final int SOCKET_TIMEOUT = 60000;

    private static final Header[] DEFAULT_HEADERS = {
            new BasicHeader("User-Agent", "Apache-HttpClient/android"),
            new BasicHeader("Accept", "*/*"),
            new BasicHeader("Connection", "close"),
            new BasicHeader("Accept-Encoding", "gzip, deflate"), new BasicHeader("Accept-Charset", "utf8, gbk"),
            new BasicHeader("Accept-Language", getAcceptLanguage()) };

    /**
     * execute reads each class's METHOD_NAME constant and instantiates the first one whose name
     * equals the configured method.
     */
    private static final Class<?>[] METHOD_CLASSES = { HttpGet.class, HttpPost.class, HttpHead.class, HttpPut.class,
            HttpDelete.class, HttpOptions.class, HttpTrace.class, };

    private final Context context;
    private String url = null;
    /**
     * Compared with equals, so it is case-sensitive: "get" matches no class and execute throws
     * IllegalStateException.
     */
    private String method = "GET";
    private List<Header> headers = null;
    private HttpEntity entity = null;

    // 用这个handler做callback
    Handler handler = null;

    public HttpPoster(Context context, String url) {
        this.context = context;
        this.url = url;
        this.headers = new ArrayList<Header>();
    }

    /**
     * Runs the request on the calling thread and returns an HttpResult that holds the client and
     * the response, or null when the client yields no response. From the method check onward, an
     * exception propagates only after the connection manager has been shut down.
     */
    final HttpResult execute() throws Exception {
        HttpParams httpParams = new BasicHttpParams();
        // A connection attempt gives up after 20 s, and a read fails after 60 s without data.
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

        HttpClient client = new DefaultHttpClient(httpParams);

        // Route the request through the APN proxy on mobile networks
        InetSocketAddress proxyInetSocketAddress = getProxyAddress();
        if (proxyInetSocketAddress != null && proxyInetSocketAddress.getAddress() != null) {
            // The proxy host is the resolved IP address rather than the APN host name; an
            // unresolved address (getAddress null) leaves the client without a proxy.
            HttpHost proxy = new HttpHost(proxyInetSocketAddress.getAddress().getHostAddress(),
                proxyInetSocketAddress.getPort());
            client.getParams().setParameter("http.route.default-proxy", proxy);
        }

        HttpRequestBase httpMethod = null;
        for (Class<?> methodClass : METHOD_CLASSES) {
            String methodName = (String) ReflectionUtils.getFieldValue(methodClass, "METHOD_NAME");
            if (methodName.equals(this.method)) {
                httpMethod = (HttpRequestBase) methodClass.newInstance();
                break;
            }
        }

        final HttpResponse response;
        try {
            if (httpMethod == null) {
                throw new IllegalStateException(String.format("invalid http method: %s", this.method));
            }

            httpMethod.setURI(URI.create(url));
            for (Header header : this.headers) {
                httpMethod.addHeader(header);
            }

            for (Header header : DEFAULT_HEADERS) {
                if (!httpMethod.containsHeader(header.getName())) {
                    httpMethod.addHeader(header);
                }
            }
            // The body is attached only to entity-enclosing requests, which here are POST and PUT;
            // for the other methods a set entity is ignored.
            if (this.entity == null || !(httpMethod instanceof HttpEntityEnclosingRequestBase)) {
                response = client.execute(httpMethod);
            } else {
                ((HttpEntityEnclosingRequestBase) httpMethod).setEntity(this.entity);
                response = client.execute(httpMethod);
            }
        } catch (Exception e) {
            client.getConnectionManager().shutdown();
            throw e;
        }

        // With no response there is nothing for an HttpResult to own, so the client is released
        // here.
        if (response == null) {
            client.getConnectionManager().shutdown();
            return null;
        } else {
            return new HttpResult(client, response);
        }
    }

    /**
     * Builds language[-country] followed by ", en" as a fallback unless the result is exactly
     * "en". For example, zh/CN gives "zh-CN, en", en/US gives "en-US, en", and an empty locale
     * gives "en".
     */
    private static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return "en";
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        StringBuilder builder = new StringBuilder();
        if (language != null) {
            builder.append(language);
        }

        if (country != null && country.length() > 0) {
            builder.append("-").append(country);
        }

        String acceptLang = builder.toString();
        if (acceptLang.length() == 0) {
            acceptLang = "en";
        } else if (!acceptLang.equals("en")) {
            acceptLang += ", en";
        }

        return acceptLang;
    }

    /**
     * Returns the preferred APN's proxy when an active network exists and isn't Wi-Fi, otherwise
     * null. Only the first row of the preferapn query is read, and a null or empty proxy column
     * yields null.
     */
    private InetSocketAddress getProxyAddress() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            final Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            final Cursor cursor =
                    this.context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                String proxyHost = cursor.getString(cursor.getColumnIndex("proxy"));
                final String proxyPort = cursor.getString(cursor.getColumnIndex("port"));

                if (proxyHost != null && proxyHost.length() > 0) {
                    cursor.close();

                    // A port that fails to parse or falls outside 0..65535 becomes 80; for
                    // example, "8080" stays 8080, while "" or "70000" becomes 80.
                    int port = 80;

                    try {
                        port = Integer.parseInt(proxyPort);
                        if (port < 0 || port > 65535) {
                            port = 80;
                        }
                    } catch (Exception e) {
                        port = 80;
                        e.printStackTrace();
                    }

                    try {
                        return new InetSocketAddress(proxyHost, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }

            // Reached when the query returned no row or an empty proxy; the branch above closed
            // the cursor itself before returning.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public void clearHeaders() {
        this.headers.clear();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts one new HttpTask thread per call. The callback runs on the handler's thread if
     * setHandler was called, otherwise on the task thread.
     */
    public void executeAsync(ResponseCallback callback) {
        HttpTask task = new HttpTask(this, "HttpMultipartPoster.execute", callback);
        task.start();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addHeader(String name, String value) {
        this.headers.add(new BasicHeader(name, value));
    }

    public void addHeader(Header header) {
        this.headers.add(header);
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

}
