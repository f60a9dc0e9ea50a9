/*
 * Pairs a response with the HttpClient that produced it, so that closing the result shuts down
 * that client's connection manager.
 */
package com.syvaria.net.http;

import java.io.Closeable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class HttpResult implements Closeable {

    private HttpClient client = null;
    private HttpResponse response = null;

    HttpResult(HttpClient client, HttpResponse response) {
        this.client = client;
        this.response = response;
    }

    public HttpResponse getResponse() {
        return this.response;
    }

    @Override
    public void close() {
        if (this.client != null) {
            this.client.getConnectionManager().shutdown();
        }

        // Clearing both fields makes a repeated close a no-op, and getResponse returns null
        // afterwards.
        this.client = null;
        this.response = null;
    }
}
