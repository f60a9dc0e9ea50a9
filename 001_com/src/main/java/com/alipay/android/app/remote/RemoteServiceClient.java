package com.alipay.android.app.remote;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;

import com.alipay.android.app.RemotePayService;
import com.alipay.android.app.RemoteCallback;

public class RemoteServiceClient {

	Activity activity;

	RemotePayService service;

	Object lock;

	public RemoteServiceClient(Activity activity) {
		this.activity = activity;
		lock = new Object();
	}

	private boolean connecting = false;

	private ServiceConnection connection = new RemoteServiceConnection(this);

	/**
	 * Callback registered with the remote service while a request is running.
	 */
	private RemoteCallback callback = new ClientCallback(this);

	/**
	 * Sends the request to the service bound by the RemotePayService action.
	 * 
	 * @param request
	 *            the request string
	 * @return the service's result, or "" if a request is already running
	 */
	public String requestMsp(String request) {
		Intent intent = new Intent(RemotePayService.class.getName());
		return transact(request, intent);
	}

	/**
	 * Sends the request to the Alipay client's service.
	 * 
	 * @param request
	 *            the request string
	 * @return the service's result, or "" if a request is already running
	 */
	public String requestAlipay(String request) {
		Intent intent = new Intent("com.eg.android.AlipayGphone.IAlixPay");
		return transact(request, intent);
	}

	/**
	 * Only one request runs at a time. A call made while another is in flight returns "" at once,
	 * without binding.
	 */
	private String transact(String request, Intent intent) {
		synchronized (this) {
			if (connecting) {
				return "";
			}
			connecting = true;
		}
		// Binds only when no proxy is held. The connection assigns service and wakes the lock once
		// bound.
		boolean bound = true;
		if (null == service) {
			bound = activity.getApplicationContext().bindService(intent, connection, Activity.BIND_AUTO_CREATE);
		}
		String result = null;
		try {
			if (!bound) {
				return null;
			}

			synchronized (lock) {
				// Blocks until onServiceConnected notifies, with no timeout. Android delivers that
				// callback on the main thread, so this must not be called from it.
				if (service == null) lock.wait();
			}
			service.registerCallback(callback);
			result = service.pay(request);
			service.unregisterCallback(callback);
			// Cleared after each request, so the next call binds again.
			service = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Unbinds after every attempt. If unbinding throws, the proxy is dropped as well.
			try {
				activity.getApplicationContext().unbindService(connection);
			} catch (Exception e) {
				service = null;
			}
			synchronized (this) {
				connecting = false;
			}
		}
		// Null if binding failed or the remote call threw.
		return result;
	}

}
