/*
 * Delivers downloadFile's "open file failed" error on a thread of its own, so the failure arrives
 * asynchronously; with a null callback it does nothing.
 */
package com.syvaria.net.http;

final class OpenFailNotifier extends Thread {
    final HttpUtils.Callback callback;
    final String path;

    OpenFailNotifier(HttpUtils.Callback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onFailure(new RuntimeException(String.format("open file failed: %s", this.path)));
        }
    }
}
