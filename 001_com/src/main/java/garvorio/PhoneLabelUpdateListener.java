/*
 * Forwards manual download progress to the registered engine listener when one is set; on
 * completion it reports success and merges the archive on the download's thread, and the merge
 * reports the finish.
 */
package garvorio;

class PhoneLabelUpdateListener implements DownloadListener {

    final PhoneLabelUpdateManager owner;

    PhoneLabelUpdateListener(PhoneLabelUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        if (owner.engine != null) {
            owner.engine.onStart();
        }
    }

    @Override
    public void onProgress(int i) {
        if (owner.engine != null) {
            owner.engine.onProgress(i);
        }
    }

    @Override
    public void onComplete() {
        owner.reportManualSuccess();
        owner.mergeLocalDatabase();
    }

    @Override
    public void onFailed() {
        // Failure ends the engine session with false; no merge is attempted.
        if (owner.engine != null) {
            owner.engine.onFinish(false);
        }
    }

    @Override
    public void onCancel() {
        if (owner.engine != null) {
            owner.engine.onCancel();
        }
    }
}
