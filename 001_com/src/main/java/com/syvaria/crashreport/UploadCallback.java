package com.syvaria.crashreport;

import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.HttpResult;
import com.syvaria.net.http.HttpUtils;
import com.syvaria.net.http.ResponseCallback;
import com.syvaria.util.FileUtils2;
import com.syvaria.util.ObjectUtils;

/**
 * Handles the reply to one crash-log upload started by CrashUploadTask. Replies for any poster
 * other than reporter.currentUpload are dropped. A status of 200 to 399 counts as success; any
 * other status, or an exception, counts as failure. Both outcomes persist DiagnosticReport events
 * with the result flag. A failure also rewrites the crash flag with the next count and schedules a
 * check two minutes later. Clearing currentUpload at the end lets RetryCheckTask start another
 * attempt.
 */
class UploadCallback implements ResponseCallback {

    final CrashUploadTask task;
    final HttpPoster upload;
    final int retryCount;

    UploadCallback(CrashUploadTask task, HttpPoster upload, int retryCount) {
        this.task = task;
        this.upload = upload;
        this.retryCount = retryCount;
    }

    private void onFailure() {
        // save stats
        DiagnosticReport.persistEvents(task.reporter.context, DiagnosticReport.ReportType.CRASH,
                DiagnosticReport.DetailLevel.FULL, false);
        // A retryCount of 2 writes "3". At 5 no flag is written, and because CrashUploadTask
        // deleted it, that report is not sent again.
        if(retryCount < CrashReporter.MAX_RETRY_COUNT) {
            FileUtils2.writeText(task.reporter.context, CrashReporter.CRASHED_FLAG_PATH,
                    Integer.toString(retryCount + 1), false, null);
            // Still subject to scheduleSend's network and policy checks; if skipped, a later
            // network change schedules the check.
            task.reporter.scheduleSend(CrashReporter.RETRY_DELAY_MS);
        }
    }

    private void onSuccess() {
        // save stats
        DiagnosticReport.persistEvents(task.reporter.context, DiagnosticReport.ReportType.CRASH,
                DiagnosticReport.DetailLevel.FULL, true);
    }

    @Override
    public void onSuccess(HttpResult result) {
        // Don't do anything while aborted!
        if (upload != task.reporter.currentUpload) {
            // The result is closed even when it is dropped.
            result.close();
            return;
        }

        int statusCode = HttpUtils.getStatusCode(result);
        CrashReporter.LOG.info(String.format("crash report resp: %d", statusCode));
        // The body is read only for status 200 and is then discarded.
        if (200 == statusCode) {
            String resp = HttpUtils.getContentString(result, null);
            ObjectUtils.ignore(resp);
        }

        // get result
        if (statusCode >= 200 && statusCode < 400) {
            // success
            onSuccess();
        } else {
            onFailure();
        }
        result.close();
        // Cleared only after handling, so a RetryCheckTask run meanwhile returns without starting
        // a second upload.
        task.reporter.currentUpload = null;
    }

    @Override
    public void onFailure(Exception ex) {
        // Don't do anything while aborted!
        if (upload != task.reporter.currentUpload) {
           return;
        }
        CrashReporter.LOG.info("crash report error");
        onFailure();
        task.reporter.currentUpload = null;
    }
}
