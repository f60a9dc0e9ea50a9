/*
 * Bridges ResponseCallback to HttpUtils.Callback<Void>. It copies a 200 response body,
 * decompressed according to Content-Encoding, into the given stream and reports completion without
 * data. It never closes that output stream; the wrapped callback does.
 */
package com.syvaria.net.http;

import java.io.InputStream;
import java.io.OutputStream;

import com.syvaria.util.FileUtils2;
import com.syvaria.util.ObjectUtils;

final class StreamResponseHandler implements ResponseCallback {
    final OutputStream output;
    final HttpUtils.Callback callback;

    StreamResponseHandler(OutputStream output, HttpUtils.Callback callback) {
        this.output = output;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpResult response) {
        try {
            int statusCode = HttpUtils.getStatusCode(response);
            // Any other status, including 0 when there is no status line, becomes onFailure
            // without the body being read; for example, a 404 yields "http status code: 404".
            if (statusCode == 200) {
                InputStream input = HttpUtils.getContentStream(response, true);
                // A response without an entity still counts as success and leaves the output
                // empty.
                if (input != null) {
                    FileUtils2.copyStream(input, this.output);
                    ObjectUtils.closeQuietly(input);
                }

                if (this.callback != null) {
                    this.callback.onSuccess(null);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onFailure(new RuntimeException(String.format("http status code: %d", statusCode)));
                }
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onFailure(e);
            }
        } finally {
            // Runs after every outcome, to release the connection that HttpTask leaves for this
            // handler to close.
            response.close();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        if (this.callback != null) {
            this.callback.onFailure(exception);
        }
    }
}
