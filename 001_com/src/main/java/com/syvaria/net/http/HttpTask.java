/*
 * Worker thread behind HttpPoster.executeAsync. It runs execute, then hands the result or the
 * exception to the callback through a ResultDispatcher. The dispatcher is posted to the poster's
 * handler when one is set, or run inline on this thread.
 */
package com.syvaria.net.http;

class HttpTask extends Thread {
    final HttpPoster poster;
    final ResponseCallback callback;

    HttpTask(HttpPoster poster, String name, ResponseCallback callback) {
        super(name);
        this.poster = poster;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpResult result = null;
        Exception exception = null;
        try {
            result = this.poster.execute();
        } catch (Exception e) {
            exception = e;
        }

        if (this.callback != null) {
            ResultDispatcher rd = new ResultDispatcher(this, result, exception);
            if (poster.handler != null) {
                poster.handler.post(rd);
            } else {
                rd.run();
            }
        } else {
            // With no callback, nothing else owns the result, so it is closed here to free the
            // connection.
            if (result != null) {
                result.close();
            }
        }
    }
}
