/*
 * Runs one report off the calling thread: when a context and network are present, it builds the
 * JSON array with AdResReporter.buildReport and sends it through ReportClient. At the end it
 * clears AdResReporter.reporting, whether the report was sent or skipped, which lets the next
 * reportPackages start a thread.
 */
package garvorio;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;

class ReportTask implements Runnable {
    final AdResReporter reporter;
    final String extJson;
    final List packages;

    ReportTask(AdResReporter reporter, List packages, String extJson) {
        this.reporter = reporter;
        this.packages = packages;
        this.extJson = extJson;
    }

    @Override
    public void run() {

        // Priority 4 is one step below Thread.NORM_PRIORITY (5).
        Thread.currentThread().setPriority(4);
        if (AdResReporter.appContext == null || !NetworkUtils.isNetworkAvailable(AdResReporter.appContext)) {
            // 没网络
            if (AdResReporter.DEBUG) {
                Log.e("AdResReport", "Network error,report failed");
            }
        } else {
            JSONArray reportContent = reporter.buildReport(AdResReporter.appContext, packages,
                    extJson);
            // A null array means buildReport hit a JSON error, and nothing is sent.
            if (reportContent != null) {
                try {
                    ReportClient.report(AdResReporter.appContext, reportContent);
                } catch (ReportClient.ReportException e) {
                    if (AdResReporter.DEBUG) {
                        EngineLog.warnWithException("AdResReport", "report failed", e);
                    }
                }
            }
        }
        AdResReporter.reporting = false;
    }
}
