package com.syvaria.crashreport;

import android.util.Pair;

import com.syvaria.client.analyzer.Analyzer;

import java.util.List;

/**
 * Extends Analyzer with static helpers that build JSON from key/value lists and gather diagnostic
 * info through DiagnosticReport, using the context field inherited from Analyzer.
 */
public class ReportAnalyzer extends Analyzer {

    public static String encodeInfo(List<Pair<String, String>> infoList) {
        return DiagnosticReport.toJson(infoList);
    }

    public static List<Pair<String, String>> getCollectedInfo() {
        return DiagnosticReport.collectInfo(context);
    }

    public static List<Pair<String, String>> getCollectedInfoByKey(String secret) {
        return DiagnosticReport.collectLocalInfo(context, secret);
    }
}
