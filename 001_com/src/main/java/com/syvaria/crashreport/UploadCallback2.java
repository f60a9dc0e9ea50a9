/*
 * Handles the result of one event upload: a 2xx or 3xx status counts as success, and any other
 * status or a transport error counts as failure. Both paths update the shared ReportState, save
 * it, notify DiagnosticReport, schedule the next upload and then clear currentRequest. Replies for
 * a request that is no longer currentRequest are ignored.
 */
package com.syvaria.crashreport;

import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.HttpResult;
import com.syvaria.net.http.HttpUtils;
import com.syvaria.net.http.ResponseCallback;
import com.syvaria.util.FileUtils2;

class UploadCallback2 implements ResponseCallback {
    final UploadTask task;
    final HttpPoster request;
    final boolean lessDetail;
    final String events;

    UploadCallback2(UploadTask task, HttpPoster request, boolean lessDetail, String events) {
        this.task = task;
        this.request = request;
        this.lessDetail = lessDetail;
        this.events = events;
    }

    /**
     * collectEvents has already deleted the source files, so the events are saved to
     * pending_events for the next batch. A partial report carries no events and writes nothing.
     */
    private void handleFailure(DiagnosticReport.DetailLevel detailLevel) {
        DiagnosticReport.persistEvents(task.reporter.context,
                DiagnosticReport.ReportType.EVENTS, detailLevel, false);
        // keep the events that were not delivered for the next attempt
        if (events != null && events.length() != 0) {
            FileUtils2.writeText(task.reporter.context, EventReporter.PENDING_FILE, events, false, null);
        }
        task.reporter.state.pendingEventsTime = System.currentTimeMillis();
        task.reporter.state.lastReportingTime = System.currentTimeMillis();
        // Stops at Integer.MAX_VALUE instead of wrapping.
        if (task.reporter.state.failedTimes < Integer.MAX_VALUE) {
            task.reporter.state.failedTimes++;
        }
        task.reporter.saveState(task.reporter.state);
        // The first and second failures retry after 10 min; from the third on, the wait is 8 h,
        // matching FlushTask's backoff.
        if (task.reporter.state.failedTimes < EventReporter.MAX_FAILURES) {
            task.reporter.scheduleUpload(EventReporter.RETRY_DELAY);
        } else {
            task.reporter.scheduleUpload(EventReporter.LONG_DELAY);
        }
    }

    private void handleSuccess(DiagnosticReport.DetailLevel detailLevel) {
        DiagnosticReport.persistEvents(task.reporter.context,
                DiagnosticReport.ReportType.EVENTS, detailLevel, true);
        // A pendingEventsTime of zero makes collectEvents ignore any pending file.
        task.reporter.state.pendingEventsTime = 0L;
        task.reporter.state.lastReportingTime = System.currentTimeMillis();
        task.reporter.state.failedTimes = 0;
        task.reporter.saveState(task.reporter.state);
        task.reporter.scheduleUpload(EventReporter.LONG_DELAY);
    }

    @Override
    public void onSuccess(HttpResult res) {
        // Identity check against the in-flight request; a stale response is only closed.
        if (request != task.reporter.currentRequest) {
            res.close();
            return;
        }

        int statusCode = HttpUtils.getStatusCode(res);
        EventReporter.LOG.info(String.format("event report resp: %d", statusCode));
        // For example, 204 or 302 counts as success, and 404 or 500 counts as failure.
        if (statusCode < 200 || statusCode >= 400) {
            handleFailure(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);
        } else {
            handleSuccess(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);
        }
        res.close();

        // Cleared last, so FlushTask keeps skipping until the handling is done.
        task.reporter.currentRequest = null;
    }

    @Override
    public void onFailure(Exception e) {
        if (request != task.reporter.currentRequest) {
            return;
        }

        EventReporter.LOG.info("event report error");
        handleFailure(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);

        task.reporter.currentRequest = null;
    }
}
