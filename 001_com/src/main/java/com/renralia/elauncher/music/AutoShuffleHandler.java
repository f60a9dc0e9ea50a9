/*
 * Opens MusicPlayActivity in auto-shuffle mode when it receives message code 1 carrying a Context
 * in obj. The static MediaButtonIntentReceiver.launched flag stops a second launch until something
 * clears it.
 */
package com.renralia.elauncher.music;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AutoShuffleHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                if (!MediaButtonIntentReceiver.launched) {
                    Context context = (Context) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("autoshuffle", "true");
                    intent.setClass(context, MusicPlayActivity.class);
                    // NEW_TASK is needed because the Context in obj may not be an Activity.
                    // CLEAR_TOP brings an existing MusicPlayActivity to the front instead of
                    // stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    MediaButtonIntentReceiver.launched = true;
                }
                break;
            }
        }
    }
}
