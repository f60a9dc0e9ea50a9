/*
 * Calls onSuccess for a non-null result and onFailure otherwise, so if execute returned null
 * without throwing, onFailure gets a null exception.
 */
package com.syvaria.net.http;

class ResultDispatcher implements Runnable {
    final HttpTask task;
    final HttpResult result;
    final Exception exception;

    ResultDispatcher(HttpTask task, HttpResult result, Exception exception) {
        this.task = task;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (result != null) {
            this.task.callback.onSuccess(this.result);
        } else {
            this.task.callback.onFailure(this.exception);
        }
    }
}
