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
    final EventReporter outer;

    UploadTask(EventReporter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.handler.removeCallbacks(this);

        boolean partial = false;
        // In headers-only mode off Wi-Fi, events are not collected and stay on disk for a later
        // full upload.
        if (outer.detailLevel == EventReport.EventReportPolicy.REPORT_HEADERS_WHEN_NON_WIFI) {
            NetworkType type = outer.networkMonitor.getNetworkType();
            if (type != NetworkType.WIFI) {
                partial = true;
            }
        }

        String events = null;
        if (!partial) {
            // Events are taken off disk here; the callback writes them back if the upload fails.
            events = outer.collectEvents();
        }

        List<Pair<String, String>> headers;
        if (outer.headerProvider != null) {
            headers = outer.headerProvider.getHeaders(partial ? EventReporter.DetailLevel.LESS : EventReporter.DetailLevel.FULL);
        } else {
            headers = null;
        }

        String reportContent = DiagnosticReport.buildReport(outer.context, DiagnosticReport.ReportType.EVENTS,
                EventReporter.PROTOCOL, outer.channel, partial ? DiagnosticReport.DetailLevel.LESS : DiagnosticReport.DetailLevel.FULL, headers, events);
        byte[] reportBytes = StringUtils.toBytes(reportContent, Charsets.DEFAULT_CHARSET_ALT);

        // Nothing to send counts as a success, with no request made.
        if (reportBytes == null || reportBytes.length == 0) {
            outer.state.pendingEventsTime = 0L;
            outer.state.lastReportingTime = System.currentTimeMillis();
            outer.state.failedTimes = 0;

            outer.saveState(outer.state);
            outer.scheduleUpload(EventReporter.LONG_DELAY);
            return;
        }

        HttpPoster req = new HttpPoster(outer.context, outer.endpoint);
        req.setHandler(outer.handler);
        req.setMethod("POST");

        req.addHeader("jj_mid", DeviceInfo.loadSign(outer.context));
        req.addHeader("jj_aid", (outer.appId != null) ? outer.appId : DeviceInfo.getPackageKey(outer.context));
        String cookie = null;
        if (outer.headerProvider != null) {
            cookie = outer.headerProvider.getCookie();
            if (cookie != null && cookie.length() != 0) {
                req.addHeader("cookie", cookie);
            }
        }
        MultipartEntity me = new MultipartEntity();
        me.addDataPart("events", reportBytes, "events", "text/plain", EventReporter.COMPRESSION);
        req.setEntity(me);

        // Set before sending so the callback can tell this request from a stale one.
        outer.currentRequest = req;
        req.executeAsync(new UploadCallback2(this, req, partial, events));
    }

}
