/*
 * Holds the settings for one HTTP request: URL, optional query parameters, request headers,
 * timeouts and an optional output file. HttpClient2 turns the parameters into a query string.
 */
package com.renralia.elauncher.remotelocation.support.network.entity;

import com.renralia.elauncher.remotelocation.support.network.HttpClient2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest2 {

    private String url;
    /**
     * -1 means no timeout has been set; the setters reject negative values, so -1 can only come
     * from the constructors.
     */
    private int connectTimeout;
    private int readTimeout;
    private Map<String, String> params;
    private Map<String, String> headers;
    private File outputFile;

    /**
     * params stays null here until setParams is called, while headers always starts as an empty
     * map.
     */
    public HttpRequest2(String url) {
        this.url = url;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        headers = new HashMap<String, String>();
    }

    public HttpRequest2(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        headers = new HashMap<String, String>();
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.connectTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        if (readTimeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.readTimeout = readTimeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Builds the query string from the current params, which may be null when the one-argument
     * constructor was used.
     */
    public String toQueryString() {
        return HttpClient2.buildQueryString(this.params);
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public String getHeader(String key) {
        return this.headers.get(key);
    }

    /**
     * Stored as an ordinary header under "User-Agent", so addHeader with that key overwrites it
     * and vice versa.
     */
    public void setUserAgent(String userAgent) {
        this.headers.put("User-Agent", userAgent);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces the whole map, so headers added earlier are dropped, not merged.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getOutputFile() {
        return outputFile;
    }
}
