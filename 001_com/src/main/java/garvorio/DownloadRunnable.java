/*
 * Runs the label manager's database merge on a background thread after an automatic download
 * succeeds.
 */
package garvorio;

class DownloadRunnable implements Runnable {

    final DownloadCallback owner;

    DownloadRunnable(DownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.mergeLocalDatabase();
    }
}
