/*
 * Holds an HTTP response's URL, decoded bitmap, sample size, headers and cache metadata, and works
 * out when the response expires. getExpiryTime computes the expiry once from the "cache-control"
 * max-age or else the "expires" header, and caches it. setExpiryTime overrides that result. Header
 * lookups use lowercase keys, so putHeader callers must store those headers in lowercase to be
 * found.
 */
package com.renralia.elauncher.remotelocation.support.network.entity;

import android.graphics.Bitmap;

import com.renralia.elauncher.remotelocation.support.network.HttpClient2;
import com.renralia.elauncher.remotelocation.support.util.StringUtils;
import com.renralia.elauncher.remotelocation.support.util.Clock;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse2 {

    private String url;
    private Bitmap bitmap = null;
    /**
     * -1 until setInSampleSize stores a decode sample size.
     */
    private int inSampleSize = -1;

    private Map<String, Object> headers;
    private int responseType;
    private boolean ignoreCache;
    /**
     * true once expiryTime holds a value, either computed or given to setExpiryTime, so the
     * headers are parsed at most once.
     */
    private boolean expiryComputed;

    private long expiryTime;
    private String cacheKey;

    public HttpResponse2() {

        this.headers = new HashMap<String, Object>();
    }

    public HttpResponse2(String url) {
        this.url = url;
        this.responseType = 0;
        this.ignoreCache = false;
        this.expiryComputed = false;
        this.headers = new HashMap<String, Object>();
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    private Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        if (responseType < 0) {
            throw new IllegalArgumentException("The type of HttpResponse cannot be smaller than 0.");
        }
        this.responseType = responseType;
    }

    /**
     * Marks the value as computed, so a later getExpiryTime returns it instead of parsing headers.
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryComputed = true;
        this.expiryTime = expiryTime;
    }

    public long getExpiryTime() {
        if (expiryComputed) {
            return expiryTime;
        }
        expiryComputed = true;
        expiryTime = computeExpiryTime();
        return expiryTime;
    }

    /**
     * When neither header gives an expiry, getExpiryTime returns -1 and the response counts as
     * expired for any clock reading above -1.
     */
    public boolean isExpired() {
        return Clock.now() > getExpiryTime();
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public HttpResponse2 setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    /**
     * Returns null when the map is null; a non-String value fails the cast and is caught, also
     * giving null.
     */
    public String getExpires() {
        try {
            return headers == null ? null : (String) headers.get("expires");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For "public, max-age=3600, must-revalidate" the text between "max-age=" and the next comma
     * is "3600", giving 3600. Without a comma it reads to the end of the string. A missing header,
     * null map or unparsable number leaves -1.
     */
    private int parseMaxAge() {
        int miniute = -1;
        try {
            String cacheControl = (String) headers.get("cache-control");
            if (!StringUtils.isEmpty(cacheControl)) {
                int start = cacheControl.indexOf("max-age=");
                if (start != -1) {
                    int end = cacheControl.indexOf(",", start);
                    miniute = Integer.parseInt(end != -1 ? cacheControl.substring(start + "max-age=".length(), end) : cacheControl.substring(start + "max-age=".length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniute;
    }

    // Prefers the Cache-Control max-age, falls back to the Expires header
    private long computeExpiryTime() {

        int maxAge = parseMaxAge();
        // max-age counts seconds, hence * 1000L, done in long so large ages don't overflow int:
        // 3600 gives now + 3600000 ms. Otherwise the Expires date is parsed by HttpClient2, else
        // -1.
        return maxAge != -1 ? System.currentTimeMillis() + maxAge * 1000L :
                !StringUtils.isEmpty(getExpires()) ? HttpClient2.parseExpires(getExpires()) : -1;
    }

    public void putHeader(String key, String value) {
        // Ignored when setHeaders set the map to null.
        if (headers != null)
            headers.put(key, value);
    }

    private Object getHeader(String key) {
        return headers == null ? null : headers.get(key);
    }
}
