/*
 * Makes one crash-upload attempt on the engine thread. It consumes the crash flag, checks the
 * flag's retry count and the saved log, and then posts the log as a multipart request with
 * identifying headers. UploadCallback handles the reply.
 */
package com.syvaria.crashreport;

import android.os.SystemClock;

import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.MultipartEntity;
import com.syvaria.util.DeviceInfo;
import com.syvaria.util.FileUtils2;
import com.syvaria.util.StringUtils;

import java.io.File;

class CrashUploadTask implements Runnable {

    final CrashReporter reporter;

    CrashUploadTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // Drops queued copies of this task, so repeated posts from RetryCheckTask or sendNow
        // collapse into one run.
        reporter.engineHandler.removeCallbacks(this);
        // Set before any early return, so attempts that find nothing to send still count toward
        // the two-minute spacing.
        reporter.lastSendElapsed = SystemClock.elapsedRealtime();
        File crashedFlag = new File(
                FileUtils2.toFilePath(reporter.context, CrashReporter.CRASHED_FLAG_PATH));
        if(false == crashedFlag.exists()) {
            return;
        }
        // The flag is read, emptied and deleted before the upload; only a failure in
        // UploadCallback creates it again, so a finished report is not sent twice.
        String content =
                FileUtils2.readText(reporter.context, crashedFlag.getPath(), null);
        FileUtils2.writeBytes(reporter.context, crashedFlag.getPath(), null, false);
        crashedFlag.delete();
        if(null == content || content.length() == 0) {
            return;
        }
        // Text that is not a number gives -1, so it is dropped along with any count above 5.
        int retryCount = StringUtils.parseInt(content, -1);
        if(retryCount < 0 || retryCount > CrashReporter.MAX_RETRY_COUNT) {
            return;
        }
        File crashLog = new File(FileUtils2.toFilePath(reporter.context, CrashReporter.CRASH_LOG_PATH));
        // File.length is also 0 when the file does not exist.
        if(crashLog.length() == 0) {
            return;
        }
        byte[] logBytes =
                FileUtils2.readFileBytes(reporter.context, crashLog.getPath());
        if(null == logBytes || logBytes.length == 0) {
            return;
        }
        HttpPoster upload = new HttpPoster(reporter.context, reporter.url);
        upload.setHandler(reporter.engineHandler);
        upload.setMethod("POST");
        String appId = DeviceInfo.loadSign(reporter.context);
        upload.addHeader("jj_mid", appId);
        // Falls back to the package key when create was given a null appId.
        appId = null != reporter.appId ? reporter.appId : DeviceInfo.getPackageKey(reporter.context);
        upload.addHeader("jj_aid", appId);
        String cookie = (null != reporter.callback) ?
                reporter.callback.getCookie() : null;
        if(null != cookie && cookie.length() != 0) {
            upload.addHeader("cookie", cookie);
        }
        MultipartEntity me = new MultipartEntity();
        // The file bytes go out gzipped, labelled with gzip encoding.
        me.addDataPart("log", logBytes, "log", "text/plain", CrashReporter.GZIP_ENCODING);
        upload.setEntity(me);
        // Set before executeAsync so that UploadCallback's identity check matches this poster.
        reporter.currentUpload = upload;
        upload.executeAsync(new UploadCallback(CrashUploadTask.this, upload, retryCount));
    }
}
