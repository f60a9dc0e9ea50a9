/*
 * After the media scanner finishes a file, marks the file's media store row as music by setting
 * IS_MUSIC to 1. Any exception thrown by the update is caught and dropped.
 */
package com.renralia.elauncher.music;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

class MusicScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final MusicPlayActivity activity;

    MusicScanListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);

        try {
            activity.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
    }

}
