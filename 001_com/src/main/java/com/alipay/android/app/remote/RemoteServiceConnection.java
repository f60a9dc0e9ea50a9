package com.alipay.android.app.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.RemotePayService;

class RemoteServiceConnection implements ServiceConnection {

	final RemoteServiceClient client;

	RemoteServiceConnection(RemoteServiceClient client) {
		this.client = client;

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		client.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Sets the proxy and notifies while holding the client's lock, so a waiting transact wakes
		// with service already assigned.
		synchronized (client.lock) {
			client.service = RemotePayService.RemoteServiceStub.asInterface(service);
			client.lock.notify();
		}

	}

}
