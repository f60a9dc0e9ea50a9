package com.syvaria.crashreport;

import android.os.SystemClock;

/**
 * Keeps crash-upload attempts at least two minutes apart on the engine thread. It does nothing
 * while an upload is in flight, starts one once the window since the last attempt has passed, and
 * otherwise checks again later.
 */
class RetryCheckTask implements Runnable {

    final CrashReporter reporter;

    RetryCheckTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if(null != reporter.currentUpload) {
            return;
        }
        reporter.engineHandler.removeCallbacks(this);
        long now = SystemClock.elapsedRealtime();
        // lastSendElapsed starts at 0, so the first check sends once the device has been up for
        // 120,000 ms.
        if(reporter.lastSendElapsed > now || reporter.lastSendElapsed + CrashReporter.RETRY_WINDOW_MS <= now) {
            reporter.engineHandler.post(reporter.sendTask);
        } else {
            // The rest of the window, kept between 10,000 and 120,000 ms: a last send at 100,000
            // gives 70,000 when now is 150,000, and gives 5,000 raised to 10,000 when now is
            // 215,000.
            long delay = reporter.lastSendElapsed + CrashReporter.RETRY_WINDOW_MS - now;
            if(delay < CrashReporter.MIN_DELAY_MS) {
                delay = CrashReporter.MIN_DELAY_MS;
            } else if(delay > CrashReporter.RETRY_WINDOW_MS) {
                delay = CrashReporter.RETRY_WINDOW_MS;
            }
            reporter.scheduleSend(delay);
        }
    }
}
