package com.syvaria.crashreport;

import android.os.SystemClock;

/**
 * Decides when UploadTask may run. It waits out the startup window, then backs off from
 * lastReportingTime, and reschedules itself through scheduleUpload until that wait has passed.
 */
class FlushTask implements Runnable {
    final EventReporter reporter;

    FlushTask(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // An upload is already in flight, and its callback schedules the next attempt.
        if (reporter.currentRequest != null) {
            return;
        }

        // Drops other queued copies, since several scheduleUpload calls can stack up.
        reporter.handler.removeCallbacks(this);

        // no upload during the first five minutes after start
        long elapsedTime = SystemClock.elapsedRealtime();
        if (elapsedTime - reporter.startTime < EventReporter.STARTUP_DELAY) {
            // Remaining startup time, clamped to between 10 s and 5 min; for example, a start 4
            // min 55 s ago gives 5 s, which is raised to 10 s.
            long delay = EventReporter.STARTUP_DELAY - (elapsedTime - reporter.startTime);
            if (delay < EventReporter.SHORT_DELAY) {
                delay = EventReporter.SHORT_DELAY;
            } else if (delay > EventReporter.STARTUP_DELAY) {
                delay = EventReporter.STARTUP_DELAY;
            }
            reporter.scheduleUpload(delay);
            return;
        }

        // ten minutes between retries after a few failures, eight hours otherwise
        long current = System.currentTimeMillis();
        long delay;
        if (reporter.state.failedTimes > 0 && reporter.state.failedTimes < EventReporter.MAX_FAILURES) {
            delay = EventReporter.RETRY_DELAY;
        } else {
            delay = EventReporter.LONG_DELAY;
        }
        // While still inside the wait, it reschedules for the time that remains; for example, a
        // last report 3 h ago with the 8 h delay gives 5 h. A lastReportingTime in the future
        // skips the wait.
        if (reporter.state.lastReportingTime <= current && reporter.state.lastReportingTime + delay > current) {
            long startup = (reporter.state.lastReportingTime + delay) - current;
            if (startup < EventReporter.SHORT_DELAY) {
                startup = EventReporter.SHORT_DELAY;
            } else if (startup > delay) {
                startup = delay;
            }
            reporter.scheduleUpload(startup);
            return;
        }

        reporter.handler.post(reporter.uploadTask);
    }

}
