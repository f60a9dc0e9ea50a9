/*
 * Any network change requests a flush in 10 s, and scheduleUpload drops the request when the
 * network or policy forbids uploading.
 */
package com.syvaria.crashreport;

import com.syvaria.net.http.NetworkMonitor;

class NetworkChangeListener implements NetworkMonitor.NetworkChangeListener {
	final EventReporter reporter;

    NetworkChangeListener(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onNetworkChanged() {
        reporter.scheduleUpload(EventReporter.SHORT_DELAY);
    }
}
