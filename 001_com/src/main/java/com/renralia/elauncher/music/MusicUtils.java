package com.renralia.elauncher.music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Hands the song list to MediaPlaybackService, which sets itself here while it runs.
 */
public class MusicUtils {
    static MediaPlaybackService service;

    static void log(String msg) {
        Log.d("MusicUtils", msg);
    }

    /** Plays the cursor's songs as the queue, starting at position. */
    static void playItem(Context context, Cursor cursor, int position) {
        playAll(context, cursor, position, false);
    }

    /** Plays all the cursor's songs in random order. */
    static void shuffleAll(Context context, Cursor cursor) {
        playAll(context, cursor, 0, true);
    }

    private static void playAll(Context context, Cursor cursor, int position, boolean shuffle) {
        if (service == null || cursor == null) {
            return;
        }
        long[] ids = new long[cursor.getCount()];
        int column = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        for (int i = 0; i < ids.length && cursor.moveToPosition(i); i++) {
            ids[i] = cursor.getLong(column);
        }
        context.startService(new Intent(context, MediaPlaybackService.class));
        service.open(ids, position, shuffle);
    }
}
