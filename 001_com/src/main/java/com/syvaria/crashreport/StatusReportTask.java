package com.syvaria.crashreport;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a status record through ReportAnalyzer on a cycle. Each run merges local diagnostic info
 * with the provider's extra info into JSON and reports it when the saved last-report time is at
 * least nine hours old or lies in the future. It then posts itself again.
 */
class StatusReportTask implements Runnable {

    final EventReport.AnalyzerReporter reporter;

    StatusReportTask(EventReport.AnalyzerReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Clears duplicate posts, for example from a second flush, so only one cycle stays
        // pending.
        reporter.workerHandler.removeCallbacks(this);
        long lastReportTime = reporter.timeStore.getLastReportTime();
        long now = System.currentTimeMillis();
        // report at most once every 9 hours
        if (now < lastReportTime || now - lastReportTime >= EventReport.AnalyzerReporter.REPORT_INTERVAL_MS) {
            List<Pair<String, String>> myStats =
                    DiagnosticReport.collectLocalInfo(reporter.context, reporter.secret);
            List<Pair<String, String>> customStats = null;
            if (null != reporter.infoProvider) {
                customStats = reporter.infoProvider.getExtraInfo();
            }
            List<Pair<String, String>> stats = new ArrayList<>();
            if (null != myStats) {
                stats.addAll(myStats);
            }
            if (null != customStats) {
                stats.addAll(customStats);
            }
            String clob = DiagnosticReport.toJson(stats);
            ReportAnalyzer.tryReportStatus(reporter.packageName, clob);
            // The time is saved whatever tryReportStatus does, since its outcome is not checked.
            reporter.timeStore.setLastReportTime(now);
        }
        // Waits 32,401,000 ms, one second over the interval, so the next run passes the check
        // despite small timing drift.
        reporter.workerHandler.postDelayed(this, EventReport.AnalyzerReporter.REPORT_INTERVAL_MS + 1000);
    }
}
