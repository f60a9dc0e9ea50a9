package garvorio;

class DownloadRunnable implements Runnable {

    final DownloadCallback owner;

    DownloadRunnable(DownloadCallback downloadcallback) {
        owner = downloadcallback;
    }

    @Override
    public void run() {
        owner.owner.mergeLocalDatabase();
    }
}
