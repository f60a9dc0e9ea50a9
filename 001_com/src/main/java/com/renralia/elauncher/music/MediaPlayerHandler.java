/*
 * Runs MediaPlaybackService's player events on one handler thread, chosen by message code. 7
 * finishes a gapless switch, 1 handles a track end and 2 releases the wake lock. 3 retries after a
 * server death, 4 reacts to audio focus changes, and 5 and 6 ramp the volume down and up in small
 * steps. The volume field holds the current level between those steps and is shared by both ramps.
 */
package com.renralia.elauncher.music;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MediaPlayerHandler extends Handler {
    final MediaPlaybackService service;
    /**
     * Current ramp level, from 0 up to 1; it starts at full volume.
     */
    float volume = 1.0f;

    MediaPlayerHandler(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        MusicUtils.log("mMediaplayerHandler.handleMessage " + msg.what);
        switch (msg.what) {
            case 7:
                // nextIndex is the track the preloaded player was opened for, so it becomes
                // current and a cursor for it replaces the old one.
                service.currentIndex = service.nextIndex;
                if (service.cursor != null) {
                    // The old cursor is closed before the field is overwritten, so it is not left
                    // open.
                    service.cursor.close();
                    service.cursor = null;
                }
                service.cursor = MediaPlaybackService.openCursor(service,service.playlist[service.currentIndex]);
                MediaPlaybackService.broadcast(service,"com.android.music.metachanged");
                service.updateNotification();
                service.updateRemoteControl();
                break;

            case 1:
                // repeatMode 1 restarts the same track from position 0; any other mode moves on
                // with gotoNext(false).
                if (service.repeatMode == 1) {
                    service.seek(0);
                    service.play();
                } else
                    service.gotoNext(false);
                break;

            case 2:
                service.wakeLock.release();
                break;

            case 4:
                switch (msg.arg1) {
                    // The flag is set only when audio was actually playing, so AUDIOFOCUS_GAIN
                    // later resumes just what this loss interrupted.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.v("MediaPlaybackService", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                        if (service.isPlaying()) {
                            service.pausedByTransientLoss = true;
                        }
                        service.pause();
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.v("MediaPlaybackService", "AudioFocus: received AUDIOFOCUS_GAIN");
                        // Playback resumes only if it was paused by a transient loss, and the
                        // volume is reset to 0 before play.
                        if (!service.isPlaying() && service.pausedByTransientLoss) {
                            service.pausedByTransientLoss = false;
                            volume = 0f;
                            service.player.setVolume(volume);
                            service.play();
                        } else { 
                            // Otherwise any pending duck steps are cancelled and the volume ramps
                            // back toward full.
                            service.mediaPlayerHandler.removeMessages(5);
                            service.mediaPlayerHandler.sendEmptyMessage(6);
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.v("MediaPlaybackService", "AudioFocus: received AUDIOFOCUS_LOSS");
                        if (service.isPlaying()) {
                            // A permanent loss clears the flag so that regaining focus later does
                            // not resume playback.
                            service.pausedByTransientLoss = false;
                        }
                        service.pause();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Cancelling pending up-steps keeps the two ramps from alternating.
                        service.mediaPlayerHandler.removeMessages(6);
                        service.mediaPlayerHandler.sendEmptyMessage(5);
                        break;

                    default:
                        Log.e("MediaPlaybackService", "Unknown audio focus change code");
                }
                break;

            case 5:
                // The volume drops by 0.05 every 10 ms and stops at a floor of 0.2. From 1.0 that
                // takes about 16 steps, roughly 160 ms.
                volume -= .05f;
                if (volume > .2f) {
                    service.mediaPlayerHandler.sendEmptyMessageDelayed(5, 10);
                } else {
                    volume = .2f;
                }
                service.player.setVolume(volume);
                break;

            case 6:
                // The volume rises by 0.01 every 10 ms up to 1.0. From the 0.2 floor that is about
                // 80 steps, roughly 800 ms, and the clamp absorbs float overshoot.
                volume += .01f;
                if (volume < 1.0f) {
                    service.mediaPlayerHandler.sendEmptyMessageDelayed(6, 10);
                } else {
                    volume = 1.0f;
                }
                service.player.setVolume(volume);
                break;

            case 3:
                // retryPlayback decides between skipping to the next track and reopening the
                // current one.
                if (service.retryPlayback) {
                    service.gotoNext(true);
                } else {
                    service.reopenCurrent();
                }
                break;

            default:
                break;
        }
    }
}
