/*
 * Handles the end of a track for MultiPlayer. If a preloaded next player exists it switches to it;
 * otherwise it queues handler codes to repeat or advance.
 */
package com.renralia.elauncher.music;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlaybackService.MultiPlayer player;

    CompletionListener(MediaPlaybackService.MultiPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player.currentPlayer && player.nextPlayer != null) {
            // In this gapless case the finished player is released and the preloaded one takes its
            // place. Code 7 (in MediaPlayerHandler's numbering) then moves currentIndex to
            // nextIndex and reloads the metadata.
            player.currentPlayer.release();
            player.currentPlayer = player.nextPlayer;
            player.nextPlayer = null;
            player.handler.sendEmptyMessage(7);
        } else {
            // The 30 s wake lock covers the track change. Code 1 (repeat or advance) is queued
            // before code 2, which releases the lock, so the lock is held until the change has
            // been handled.
            player.service.wakeLock.acquire(30000);
            player.handler.sendEmptyMessage(1);
            player.handler.sendEmptyMessage(2);
        }
    }
}
