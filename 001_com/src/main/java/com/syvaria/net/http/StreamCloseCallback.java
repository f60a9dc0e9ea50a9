/*
 * Wraps a caller's Void callback for downloadFile. It closes the file stream before passing on
 * either outcome, so the stream is already closed when onSuccess(null) or onFailure runs.
 */
package com.syvaria.net.http;

import java.io.OutputStream;

import com.syvaria.util.ObjectUtils;

final class StreamCloseCallback implements HttpUtils.Callback<Void> {
    final OutputStream output;
    final HttpUtils.Callback callback;

    StreamCloseCallback(OutputStream output, HttpUtils.Callback callback) {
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
        ObjectUtils.closeQuietly(this.output);
        this.callback.onSuccess(null);
    }
}
