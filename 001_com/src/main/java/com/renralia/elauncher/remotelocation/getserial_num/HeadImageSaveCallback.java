package com.renralia.elauncher.remotelocation.getserial_num;

/**
 * Ends the serial countdown once the bound member's head image is being fetched; PopActivity
 * shows it when it is saved.
 */
class HeadImageSaveCallback implements RemoteLocationActivity.CompletionCallback {
    final RemoteLocationActivity.SerialCountDownTimer timer;

    HeadImageSaveCallback(RemoteLocationActivity.SerialCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onCompleted() {
        RemoteLocationActivity.isRequesting = false;
        timer.cancel();
    }
}
