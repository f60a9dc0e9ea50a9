/*
 * Stops MediaPlaybackService when any message arrives, but only if the service is idle. Idle means
 * not playing, not waiting to resume after a transient focus loss, not in use, and with no queued
 * track-end message (code 1).
 */
package com.renralia.elauncher.music;

import android.os.Handler;
import android.os.Message;

class DelayedStopHandler extends Handler {
    final MediaPlaybackService service;

    DelayedStopHandler(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (service.isPlaying() || service.pausedByTransientLoss || service.serviceInUse
                || service.mediaPlayerHandler.hasMessages(1)) {
            return;
        }
        MediaPlaybackService.saveQueue(service, true);
        // The queue is saved first. Passing serviceStartId makes stopSelf do nothing if a newer
        // start request has arrived.
        service.stopSelf(service.serviceStartId);
    }
}
