/*
 * Static helpers around HttpPoster and HttpResult for reading a response's status, headers and
 * body, the body optionally decompressed according to Content-Encoding. Two asynchronous
 * downloads, fetchBytes and downloadFile, both go through sendRequest. There a
 * StreamResponseHandler copies a 200 body into an OutputStream, and a wrapper callback then closes
 * that stream before notifying the caller. sendRequest sets no handler, so these callbacks run on
 * the HttpTask thread.
 */
package com.syvaria.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

import com.syvaria.util.Charsets;
import com.syvaria.util.CompressionUtil;
import com.syvaria.util.CompressionUtil.CompressionType;
import com.syvaria.util.FileUtils2;
import com.syvaria.util.ObjectUtils;

public class HttpUtils {
    public static interface Callback<T> {
        void onSuccess(T stream);

        void onFailure(Exception exception);
    }

    /**
     * Matches by substring after trimming and lowercasing, with gzip checked first. Null or blank
     * gives NONE, and an unrecognised value such as "br" gives null.
     */
    public static CompressionType parseContentEncoding(String value) {
        if (value == null) {
            return CompressionType.NONE;
        }

        value = value.trim().toLowerCase();
        if (value.length() == 0) {
            return CompressionType.NONE;
        }

        if (value.contains("gzip")) {
            return CompressionType.GZIP;
        }

        if (value.contains("deflate")) {
            return CompressionType.DEFLATE;
        }

        return null;
    }

    /**
     * Returns null when the result, the response or the entity is missing, or when opening or
     * wrapping the stream throws. getContentBytes and StreamResponseHandler close the stream after
     * reading.
     */
    public static InputStream getContentStream(HttpResult response, boolean decompress) {
        if (response == null) {
            return null;
        }

        HttpResponse httpResponse = response.getResponse();
        if (httpResponse == null) {
            return null;
        }

        InputStream input = null;
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null) {
            try {
                input = entity.getContent();
                if (decompress) {
                    input = CompressionUtil.decompressStream(input,
                        parseContentEncoding(HttpUtils.getHeaderValue(response, "Content-Encoding")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                input = null;
            }
        }

        return input;
    }

    /**
     * Returns null when no body could be read, and "" for zero bytes without looking at any
     * charset. Otherwise the charset is the "Charset" response header, then the argument, then
     * Charsets.DEFAULT_CHARSET_ALT. An unknown charset name yields null.
     */
    public static String getContentString(HttpResult response, String charset) {
        byte[] data = getContentBytes(response);
        if (data == null) {
            return null;
        }

        if (data.length == 0) {
            return "";
        }

        String headerCharset = getHeaderValue(response, "Charset");
        if (headerCharset != null) {
            headerCharset = headerCharset.trim();
        }

        if (headerCharset == null || headerCharset.length() == 0) {
            if (charset == null) {
                charset = Charsets.DEFAULT_CHARSET_ALT.name();
            }
        } else {
            charset = headerCharset;
        }

        try {
            return new String(data, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the types with commas and no spaces, skipping NONE; for example, (GZIP, NONE, DEFLATE)
     * gives "gzip,deflate", and no arguments give "".
     */
    public static String toAcceptEncoding(CompressionType... types) {
        if (types == null || types.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (CompressionType type : types) {
            String part = null;
            switch (type) {
                case GZIP:
                    part = "gzip";
                    break;
                case DEFLATE:
                    part = "deflate";
                    break;
                default:
                    break;
            }

            if (part != null) {
                if (builder.length() != 0) {
                    builder.append(",");
                }

                builder.append(part);
            }
        }

        return builder.toString();
    }

    /**
     * Buffers a 200 body in memory and delivers it as a byte array, while any other status goes to
     * onFailure. With a null callback the request still runs and the bytes are discarded.
     */
    public static void fetchBytes(Context context, String url, Callback<byte[]> callback) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ByteArrayCallback baCallback = null;
        if (callback != null) {
            baCallback = new ByteArrayCallback(output, callback);
        }

        sendRequest(context, url, output, baCallback);
    }

    private static void sendRequest(Context context, String url, OutputStream output, Callback<Void> callback) {
        new HttpPoster(context, url).executeAsync(new StreamResponseHandler(output, callback));
    }

    public static void downloadFile(Context context, String url, String path, Callback<Void> callback) {
        OutputStream output = FileUtils2.openOutputStream(context, path, false);
        if (output == null) {
            // The open failure is reported from a new thread, so the callback arrives
            // asynchronously, as it would for a real request; no request is sent.
            new OpenFailNotifier(callback, path).start();
            return;
        }

        StreamCloseCallback scCallback = null;
        if (callback != null) {
            scCallback = new StreamCloseCallback(output, callback);
        }

        sendRequest(context, url, output, scCallback);
    }

    /**
     * Reads the whole decompressed body and closes the stream; returns null when no stream could
     * be opened.
     */
    public static byte[] getContentBytes(HttpResult response) {
        InputStream contentStream = getContentStream(response, true);
        if (contentStream == null) {
            return null;
        }

        byte[] data = FileUtils2.readBytes(contentStream);
        ObjectUtils.closeQuietly(contentStream);
        return data;
    }

    /**
     * Returns 0 when the result, the response or the status line is missing.
     */
    public static int getStatusCode(HttpResult httpResult) {
        if (httpResult == null) {
            return 0;
        }

        HttpResponse httpResponse = httpResult.getResponse();
        if (httpResponse == null) {
            return 0;
        }

        StatusLine status = httpResponse.getStatusLine();
        if (status != null) {
            return status.getStatusCode();
        }

        return 0;
    }

    public static String getHeaderValue(HttpResult result, String name) {
        if (result == null) {
            return null;
        }

        HttpResponse response = result.getResponse();
        if (response == null) {
            return null;
        }

        Header header = response.getFirstHeader(name);
        if (header != null) {
            return header.getValue();
        }

        return null;
    }

}
