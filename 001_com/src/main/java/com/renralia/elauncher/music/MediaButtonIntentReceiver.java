package com.renralia.elauncher.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset and remote media keys into service commands. Holding the play key starts the
 * player in auto-shuffle through AutoShuffleHandler.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    /** Set once a held key has started the player, so the repeats of that hold do nothing. */
    static boolean launched;
    private static final AutoShuffleHandler handler = new AutoShuffleHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = "togglepause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "previous";
                break;
            default:
                return;
        }
        if (event.getRepeatCount() == 0) {
            launched = false;
            context.startService(new Intent(context, MediaPlaybackService.class)
                    .putExtra("command", command));
        } else if ("togglepause".equals(command) || "play".equals(command)) {
            handler.sendMessage(handler.obtainMessage(1, context));
        }
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
