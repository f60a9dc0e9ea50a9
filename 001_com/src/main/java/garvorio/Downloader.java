package garvorio;

import android.content.Context;

import com.daldato.optimizer.engine.EngineListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads one file (an engine database) with progress to the listener; cancel stops it. */
public class Downloader {
    private volatile boolean cancelled;

    public static Downloader create() {
        return new Downloader();
    }

    public void cancel() {
        cancelled = true;
    }

    public void download(Context context, String url, File target, String charset, Object a, Object b, Object c,
                         EngineListener listener) throws IOException {
        HttpURLConnection conn = NetworkUtils.openConnection(context, url);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                int total = 0;
                while (!cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    if (listener != null) {
                        listener.onProgress(total);
                    }
                }
            } finally {
                FileSizes.closeQuietly(in);
                FileSizes.closeQuietly(out);
            }
            if (listener != null) {
                if (cancelled) {
                    listener.onCancel();
                } else {
                    listener.onFinish(true);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
