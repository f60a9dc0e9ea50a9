/*
 * Builds an intent for the "com.android.camera.action.CROP" activity to crop an image into a
 * wallpaper. The output size and aspect ratio come from the screen's rotated size. The intent asks
 * for both the home and the lock-screen wallpaper to be set. File URIs are first turned into
 * media-store URIs.
 */
package com.syvaria.gallery.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvaria.gallery.media.MediaStoreHelper;
import com.syvaria.gallery.util.DisplayUtils;

/**
 * 启动壁纸裁切器
 */
public class WallpaperCropLauncher {
    
    private static final String KEY_SET_AS_WALLPAPER = "set-as-wallpaper";
    private static final String KEY_SET_AS_LOCKSCREEN_WALLPAPER = "set-as-lockscreen-wallpaper";
    private static final String KEY_OUTPUT_X = "outputX";
    private static final String KEY_OUTPUT_Y = "outputY";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_ASPECT_X = "aspectX";
    private static final String KEY_ASPECT_Y = "aspectY";
    private static final String KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    
    /**
     * Does nothing when context or uri is null; otherwise starts the crop activity directly from
     * the given context.
     */
    public static void startWallpaperCrop(Context context, Uri uri) {
        if(context == null || uri == null) {
            return;
        }
        int outputX = DisplayUtils.getRotatedWidth(context);
        int outputY = DisplayUtils.getRotatedHeight(context);
        // The aspect ratio is passed as a float width-to-height ratio against a fixed height of 1.
        // For example, a 1080x1920 screen gives aspectX 0.5625 and aspectY 1.
        float aspectX = (float)outputX/(float)outputY;
        int aspectY = 1;
        // A plain file URI is replaced by the matching media-store URI before it goes into the
        // intent; other URIs pass through unchanged.
        if(MediaStoreHelper.isFileUri(uri)) {
            uri = MediaStoreHelper.toMediaStoreUri(uri);
        }
        // FLAG_ACTIVITY_FORWARD_RESULT passes any result the crop activity returns back to whoever
        // started the calling activity.
        Intent cropIntent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .putExtra(KEY_OUTPUT_X, outputX)
                .putExtra(KEY_OUTPUT_Y, outputY)
                .putExtra(KEY_ASPECT_X, aspectX)
                .putExtra(KEY_ASPECT_Y, aspectY)
                .putExtra(KEY_SCALE, true)
                .putExtra(KEY_SCALE_UP_IF_NEEDED, true)
                .putExtra(KEY_SET_AS_WALLPAPER, true)
                .putExtra(KEY_SET_AS_LOCKSCREEN_WALLPAPER, true);
        context.startActivity(cropIntent);
    }

}
