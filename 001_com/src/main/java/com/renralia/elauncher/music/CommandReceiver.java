/*
 * Turns playback commands into calls on MediaPlaybackService. A command can come as a "command"
 * string extra or as a com.android.music service-command action, and a match on either is enough.
 * "play" and "stop" are recognised only by extra, and unknown commands are ignored.
 */
package com.renralia.elauncher.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandReceiver extends BroadcastReceiver {
    final MediaPlaybackService service;

    CommandReceiver(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String cmd = intent.getStringExtra("command");
        MusicUtils.log("mIntentReceiver.onReceive " + action + " / " + cmd);
        if ("next".equals(cmd) || "com.android.music.musicservicecommand.next".equals(action)) {
            service.gotoNext(true);
        } else if ("previous".equals(cmd) || "com.android.music.musicservicecommand.previous".equals(action)) {
            service.prev();
        } else if ("togglepause".equals(cmd) || "com.android.music.musicservicecommand.togglepause".equals(action)) {
            if (service.isPlaying()) {
                service.pause();
                // Clearing the flag marks this as a user pause, so a later AUDIOFOCUS_GAIN in
                // MediaPlayerHandler will not resume playback.
                service.pausedByTransientLoss = false;
            } else {
                service.play();
            }
        } else if ("pause".equals(cmd) || "com.android.music.musicservicecommand.pause".equals(action)) {
            service.pause();
            service.pausedByTransientLoss = false;
        } else if ("play".equals(cmd)) {
            service.play();
        } else if ("stop".equals(cmd)) {
            service.pause();
            service.pausedByTransientLoss = false;
            // Stop here is a pause plus a rewind to position 0; nothing in this branch stops the
            // service.
            service.seek(0);
        }
    }
}
