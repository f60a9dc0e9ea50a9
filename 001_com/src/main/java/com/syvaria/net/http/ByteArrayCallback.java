/*
 * Adapts a byte-array callback to the Void-typed stream callback that HttpUtils.sendRequest takes.
 * Once the response body has been copied into the in-memory buffer, it passes the buffered bytes
 * on. On either outcome it closes the buffer before notifying the caller.
 */
package com.syvaria.net.http;

import java.io.ByteArrayOutputStream;

import com.syvaria.util.ObjectUtils;

final class ByteArrayCallback implements HttpUtils.Callback<Void> {
    final ByteArrayOutputStream output;
    final HttpUtils.Callback callback;

    ByteArrayCallback(ByteArrayOutputStream output, HttpUtils.Callback callback) {
        this.output = output;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        ObjectUtils.closeQuietly(this.output);
        this.callback.onFailure(exception);
    }

    @Override
    public void onSuccess(Void output) {
        byte[] data = this.output.toByteArray();
        ObjectUtils.closeQuietly(this.output);
        this.callback.onSuccess(data);
    }
}
