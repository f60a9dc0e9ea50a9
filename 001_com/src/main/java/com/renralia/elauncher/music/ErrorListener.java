/*
 * Recovers MultiPlayer from a media server death by replacing its MediaPlayer and scheduling a
 * retry two seconds later. Every other error is only logged.
 */
package com.renralia.elauncher.music;

import android.media.MediaPlayer;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlaybackService.MultiPlayer player;

    ErrorListener(MediaPlaybackService.MultiPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                // The dead player is not reused: initialized is cleared and a new player with a
                // partial wake lock takes its place.
                player.initialized = false;
                player.currentPlayer.release();
                player.currentPlayer = new MediaPlaybackService.WakeMediaPlayer();
                player.currentPlayer.setWakeMode(player.service,
                        PowerManager.PARTIAL_WAKE_LOCK);
                Message msg = player.handler.obtainMessage(3);
                // Code 3 in MediaPlayerHandler then either skips to the next track or reopens the
                // current one, depending on retryPlayback.
                player.handler.sendMessageDelayed(msg, 2000);
                return true;
            default:
                Log.d("MultiPlayer", "Error: " + what + "," + extra);
                break;
        }
        // Returning false lets MediaPlayer go on to call the completion listener; returning true
        // above suppresses that call.
        return false;
    }
}
