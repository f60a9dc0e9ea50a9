package com.syvaria.crashreport;

import com.syvaria.net.http.NetworkMonitor;

class NetworkChangeListener implements NetworkMonitor.NetworkChangeListener {
	final EventReporter outer;

    NetworkChangeListener(EventReporter outer) {
        this.outer = outer;
    }

    @Override
    public void onNetworkChanged() {
        // Ten seconds after any change; scheduleUpload drops it when offline or when the policy
        // disallows the network.
        outer.scheduleUpload(EventReporter.SHORT_DELAY);
    }
}
