/*
 * Connectivity receiver owned by NetworkMonitor. On each broadcast it refreshes the monitor's
 * cached type under stateLock, then notifies every listener.
 */
package com.syvaria.net.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class NetworkReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    NetworkReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (this.monitor.stateLock) {
            this.monitor.networkType = NetworkMonitor.detectNetworkType(this.monitor.context);
        }

        // Listeners run outside the lock, on the thread that delivers the broadcast, and already
        // see the updated type.
        Iterator<NetworkMonitor.NetworkChangeListener> iterator = this.monitor.listeners.iterator();
        while (iterator.hasNext()) {
            NetworkMonitor.NetworkChangeListener listener = iterator.next();
            listener.onNetworkChanged();
        }
    }
}
