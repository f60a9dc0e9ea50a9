package com.syvaria.crashreport;

import android.util.Pair;

import java.util.List;

/**
 * Adapts LocalEventReporter's ExtraInfoProvider to EventReporter.HeaderProvider: any header
 * request, whatever its detail level, returns the provider's extra info, or null without a
 * provider; no cookie is supplied.
 */
class ReportInfoSource implements EventReporter.HeaderProvider {

    final EventReport.LocalEventReporter reporter;

    ReportInfoSource(EventReport.LocalEventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public String getCookie() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getHeaders(EventReporter.DetailLevel level) {
        if (null != reporter.infoProvider) {
            return reporter.infoProvider.getExtraInfo();
        }
        return null;
    }
}
