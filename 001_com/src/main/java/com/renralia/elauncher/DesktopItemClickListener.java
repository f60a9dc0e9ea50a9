package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.speech.TtsManager;

import java.util.List;

/**
 * Handles the wallpaper source list: position 0 takes a photo and position 1 picks an image.
 */
class DesktopItemClickListener implements AdapterView.OnItemClickListener {
    final DesktopSubSettings activity;
    final List<String> options;

    DesktopItemClickListener(DesktopSubSettings activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.takePhoto();
        } else if (position == 1) {
            activity.pickImage();
        } else {
            return;
        }
        TtsManager.getInstance(activity.getBaseContext()).speak(options.get(position));
    }
}
