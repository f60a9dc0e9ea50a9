package com.syvaria.gallery.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media types by file extension: videos are 21 to 30, images 31 to 36 (32 is GIF), 0 is unknown.
 */
public class MediaTypes {
    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

    static {
        String[] videos = {"mp4", "m4v", "3gp", "3g2", "wmv", "asf", "mkv", "ts", "avi", "webm"};
        for (int i = 0; i < videos.length; i++) {
            TYPES.put(videos[i], 21 + i);
        }
        String[] images = {"jpg", "gif", "png", "bmp", "wbmp", "webp"};
        for (int i = 0; i < images.length; i++) {
            TYPES.put(images[i], 31 + i);
        }
        TYPES.put("jpeg", 31);
        TYPES.put("3gpp", 23);
    }

    public static int getMediaType(String path) {
        if (path == null) {
            return 0;
        }
        int dot = path.lastIndexOf('.');
        Integer type = dot < 0 ? null : TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? 0 : type;
    }

    public static boolean isImage(String path) {
        int type = getMediaType(path);
        return type >= 31 && type <= 36;
    }

    public static boolean isVideo(String path) {
        int type = getMediaType(path);
        return type >= 21 && type <= 30;
    }

    public static boolean isMediaFile(String path) {
        return isImage(path) || isVideo(path);
    }
}
