/*
 * Relays audio focus changes from AudioManager to the service's mediaPlayerHandler as message code
 * 4. The focus change goes in arg1 and arg2 is 0, which MediaPlayerHandler's case 4 switches on.
 */
package com.renralia.elauncher.music;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final MediaPlaybackService service;

    AudioFocusListener(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        service.mediaPlayerHandler.obtainMessage(4, focusChange, 0).sendToTarget();
    }
}
