/*
 * Downloads a URL to a file path on its own thread, using the shared HttpClientFactory client, and
 * reports to a DownloadListener. startDownload calls onStart on the caller's thread, then starts
 * the thread. run streams a 200 response body in 1 KB chunks and reports progress as a percent of
 * the size given to the constructor. Between chunks it checks a cancel flag that another thread
 * can set through cancel.
 */
package garvorio;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {

    private Context context;
    private String url;
    private String path;
    private DownloadListener listener;
    /**
     * Last percent sent to the listener; it starts at 0, so a first result of 0% is never
     * reported.
     */
    private int lastProgress;
    /**
     * Set by cancel from another thread; volatile so run sees it at its next chunk.
     */
    private volatile boolean cancelled;
    private int totalSize;

    private static final boolean debug = EngineConfig.DEBUG;

    public DownloadThread(Context context, DownloadListener listener, String url, String path, 
            int totalSize) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.path = path;
        this.totalSize = totalSize;
    }

    public void startDownload() {
        if (listener != null) {
            listener.onStart();
        }

        // Started only after onStart, so onStart always comes before any progress callback.
        this.start();
    }

    @Override
    public void run() {
        String url = this.url;
        String filepath = this.path;
        HttpGet request = new HttpGet(url);
        DefaultHttpClient client = HttpClientFactory.getClient(context);

        FileOutputStream output = null;

        try {
            HttpResponse response = client.execute(request);

            int statuscode = response.getStatusLine().getStatusCode();

            if (debug) {
                Log.i("DownloadThread", "response statusCode:" + statuscode);
            }

            if (statuscode == HttpStatus.SC_OK) {
                // The file is opened only for a 200 response, so other statuses create no file.
                output = new FileOutputStream(filepath);
                InputStream input = response.getEntity().getContent();
                int bytesRead = 0;
                byte buffer[] = new byte[1024];
                int totalRead = 0;
                while ((bytesRead = input.read(buffer)) != -1) {
                    // Checked after each read and before writing, so the chunk just read is
                    // discarded; the bytes written so far stay in the file.
                    if (isCancelled()) {
                        notifyCancelled();
                        return;
                    }

                    output.write(buffer, 0, bytesRead);

                    totalRead += bytesRead;

                    // The long math prevents int overflow in totalRead * 100; for example,
                    // 5,000,000 of 10,000,000 bytes gives 50.
                    notifyProgress((int) ((long) totalRead * 100 / totalSize));
                }

                notifyComplete();
            } else {
                notifyFailed();
            }

        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            notifyFailed();
        } finally {
            // Runs on every path, including cancel: the abort releases the request's connection
            // and the file stream is closed.
            request.abort();
            IoUtils.close(output);
        }

    }

    private boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void notifyCancelled() {
        listener.onCancel();
    }

    private void notifyProgress(int progress) {
        // Only changed percentages are forwarded, so the listener gets at most one call per
        // distinct percent value.
        if (progress != lastProgress) {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    private void notifyComplete() {
        listener.onComplete();
    }

    private void notifyFailed() {
        listener.onFailed();
    }
}
