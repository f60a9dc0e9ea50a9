/*
 * Opens the app's own VideoActivity to play a video, passing the URI, a video MIME type, the title
 * and an "album" extra derived from the file path; if no activity can handle the intent, the
 * launch is dropped without any signal to the caller.
 */
package com.syvaria.gallery.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvaria.gallery.ui.VideoActivity;

/**
 * 播放影片
 */
public class VideoLauncher {

    public static void playVideo(Context context, Uri videoUri, String videoTitle, String videoPath) {
        try {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(videoUri, "video/*");
            // The album is the name of the folder that holds the file: "/sdcard/DCIM/Camera/a.mp4"
            // is cut at the last "/" to "/sdcard/DCIM/Camera", then everything after its last "/"
            // gives "Camera". videoPath must contain a "/", or substring throws before the launch.
            String album = videoPath.substring(0,videoPath.lastIndexOf("/"));
            album = album.substring(album.lastIndexOf("/") + 1, album.length());
            intent.putExtra("album", album);
            intent.putExtra(android.content.Intent.EXTRA_TITLE, videoTitle);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
