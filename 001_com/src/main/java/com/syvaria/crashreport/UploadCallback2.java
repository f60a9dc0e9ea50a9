package com.syvaria.crashreport;

import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.HttpResult;
import com.syvaria.net.http.HttpUtils;
import com.syvaria.net.http.ResponseCallback;
import com.syvaria.util.FileUtils2;

/**
 * Records the result of one upload in the reporter state and schedules the next flush.
 */
class UploadCallback2 implements ResponseCallback {
    final UploadTask outer;
    final HttpPoster request;
    final boolean lessDetail;
    final String events;

    UploadCallback2(UploadTask outer, HttpPoster request, boolean lessDetail, String events) {
        this.outer = outer;
        this.request = request;
        this.lessDetail = lessDetail;
        this.events = events;
    }

    /**
     * Keeps the undelivered events in the pending file so the next collectEvents can pick them up.
     */
    private void handleFailure(DiagnosticReport.DetailLevel detailLevel) {
        DiagnosticReport.persistEvents(outer.outer.context,
                DiagnosticReport.ReportType.EVENTS, detailLevel, false);
        // keep the events that were not delivered for the next attempt
        if (events != null && events.length() != 0) {
            FileUtils2.writeText(outer.outer.context, EventReporter.PENDING_FILE, events, false, null);
        }
        // Starts the three-day window after which the pending events are dropped.
        outer.outer.state.pendingEventsTime = System.currentTimeMillis();
        outer.outer.state.lastReportingTime = System.currentTimeMillis();
        // The count stops at Integer.MAX_VALUE instead of wrapping to a negative value.
        if (outer.outer.state.failedTimes < Integer.MAX_VALUE) {
            outer.outer.state.failedTimes++;
        }
        outer.outer.saveState(outer.outer.state);
        // Must match the backoff in FlushTask: ten minutes for the first two failures, eight hours
        // after that.
        if (outer.outer.state.failedTimes < EventReporter.MAX_FAILURES) {
            outer.outer.scheduleUpload(EventReporter.RETRY_DELAY);
        } else {
            outer.outer.scheduleUpload(EventReporter.LONG_DELAY);
        }
    }

    private void handleSuccess(DiagnosticReport.DetailLevel detailLevel) {
        DiagnosticReport.persistEvents(outer.outer.context,
                DiagnosticReport.ReportType.EVENTS, detailLevel, true);
        outer.outer.state.pendingEventsTime = 0L;
        outer.outer.state.lastReportingTime = System.currentTimeMillis();
        outer.outer.state.failedTimes = 0;
        outer.outer.saveState(outer.outer.state);
        outer.outer.scheduleUpload(EventReporter.LONG_DELAY);
    }

    @Override
    public void onSuccess(HttpResult res) {
        // A response for a request that is no longer current is closed and otherwise ignored.
        if (request != outer.outer.currentRequest) {
            res.close();
            return;
        }

        int statusCode = HttpUtils.getStatusCode(res);
        EventReporter.LOG.info(String.format("event report resp: %d", statusCode));
        // Any status from 200 to 399 counts as delivered; everything else, including -1-style or
        // 4xx/5xx codes, is a failure.
        if (statusCode < 200 || statusCode >= 400) {
            handleFailure(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);
        } else {
            handleSuccess(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);
        }
        res.close();

        outer.outer.currentRequest = null;
    }

    @Override
    public void onFailure(Exception e) {
        if (request != outer.outer.currentRequest) {
            return;
        }

        EventReporter.LOG.info("event report error");
        handleFailure(lessDetail ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL);

        outer.outer.currentRequest = null;
    }
}
