/*
 * Receives executeAsync's outcome; onSuccess takes ownership of the HttpResult, which HttpTask
 * then leaves open.
 */
package com.syvaria.net.http;

public interface ResponseCallback {
	void onSuccess(HttpResult response);
	void onFailure(Exception exception);
}
