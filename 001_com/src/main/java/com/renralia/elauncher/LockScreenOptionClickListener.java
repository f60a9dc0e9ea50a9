/*
 * Handles the image-source list for the lock screen. Position 0 takes a photo and position 1 picks
 * an existing image, and each then speaks the tapped option's text. Other positions do nothing.
 */
package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.speech.TtsManager;

import java.util.List;

class LockScreenOptionClickListener implements AdapterView.OnItemClickListener {

    final LockScreenSettingActivity activity;
    final List options;

    LockScreenOptionClickListener(LockScreenSettingActivity activity, List options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.takePhoto();
            // options must follow the same order as the list rows, because the spoken text is read
            // from it by position.
            TtsManager.getInstance(activity.getBaseContext()).speak(options.get(position).toString());
        } else if (position == 1) {
            activity.pickImage();
            TtsManager.getInstance(activity.getBaseContext()).speak(options.get(position).toString());
        }
    }
}
