package com.syvaria.crashreport;

import com.syvaria.net.http.NetworkMonitor;

/**
 * Reschedules a crash-upload check 10 seconds after each network change; scheduleSend still
 * applies the policy and connectivity checks.
 */
class NetworkStateListener implements NetworkMonitor.NetworkChangeListener {

    final CrashReporter reporter;
    NetworkStateListener(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onNetworkChanged() {
        reporter.scheduleSend(CrashReporter.MIN_DELAY_MS);
    }
}
