/*
 * Builds and sends one events report. It chooses between a full report and a header-only one,
 * gathers events through collectEvents, and wraps them with DiagnosticReport.buildReport. It then
 * posts the report as a multipart part, and UploadCallback2 handles the reply.
 */
package com.syvaria.crashreport;

import android.util.Pair;

import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.MultipartEntity;
import com.syvaria.net.http.NetworkType;
import com.syvaria.util.Charsets;
import com.syvaria.util.DeviceInfo;
import com.syvaria.util.StringUtils;

import java.util.List;

class UploadTask implements Runnable {
    final EventReporter reporter;

    UploadTask(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Drops queued duplicates, such as one posted by flush, so that one pass sends only once.
        reporter.handler.removeCallbacks(this);

        boolean partial = false;
        // Under this policy, non-Wi-Fi networks get a headers-only report, and the events stay on
        // disk for a later full report.
        if (reporter.detailLevel == EventReport.EventReportPolicy.REPORT_HEADERS_WHEN_NON_WIFI) {
            NetworkType type = reporter.networkMonitor.getNetworkType();
            if (type != NetworkType.WIFI) {
                partial = true;
            }
        }

        String events = null;
        if (!partial) {
            events = reporter.collectEvents();
        }

        List<Pair<String, String>> headers;
        if (reporter.headerProvider != null) {
            headers = reporter.headerProvider.getHeaders(partial ? EventReporter.DetailLevel.LESS : EventReporter.DetailLevel.FULL);
        } else {
            headers = null;
        }

        String reportContent = DiagnosticReport.buildReport(reporter.context, DiagnosticReport.ReportType.EVENTS,
                EventReporter.PROTOCOL, reporter.channel, partial ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL, headers, events);
        byte[] reportBytes = StringUtils.toBytes(reportContent, Charsets.DEFAULT_CHARSET_ALT);

        // An empty report is treated like a success: the counters reset and the next attempt is 8
        // h away.
        if (reportBytes == null || reportBytes.length == 0) {
            reporter.state.pendingEventsTime = 0L;
            reporter.state.lastReportingTime = System.currentTimeMillis();
            reporter.state.failedTimes = 0;

            reporter.saveState(reporter.state);
            reporter.scheduleUpload(EventReporter.LONG_DELAY);
            return;
        }

        HttpPoster req = new HttpPoster(reporter.context, reporter.endpoint);
        req.setHandler(reporter.handler);
        req.setMethod("POST");

        req.addHeader("jj_mid", DeviceInfo.loadSign(reporter.context));
        // Falls back to the package key when no appId was given.
        req.addHeader("jj_aid", (reporter.appId != null) ? reporter.appId : DeviceInfo.getPackageKey(reporter.context));
        String cookie = null;
        if (reporter.headerProvider != null) {
            cookie = reporter.headerProvider.getCookie();
            if (cookie != null && cookie.length() != 0) {
                req.addHeader("cookie", cookie);
            }
        }
        MultipartEntity me = new MultipartEntity();
        // COMPRESSION labels this part as gzip.
        me.addDataPart("events", reportBytes, "events", "text/plain", EventReporter.COMPRESSION);
        req.setEntity(me);

        // Set before sending, so FlushTask skips while the request is in flight and
        // UploadCallback2 can tell this request's replies from stale ones.
        reporter.currentRequest = req;
        req.executeAsync(new UploadCallback2(this, req, partial, events));
    }

}
