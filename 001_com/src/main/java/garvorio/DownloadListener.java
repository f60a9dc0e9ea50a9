/*
 * Receives a download's start, percent progress, and its completion, failure or cancellation.
 */
package garvorio;

public interface DownloadListener {

    public void onStart();

    public void onProgress(int progress);

    public void onComplete();

    public void onFailed();

    public void onCancel();
}
