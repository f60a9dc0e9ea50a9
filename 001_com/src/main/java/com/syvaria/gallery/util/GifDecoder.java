package com.syvaria.gallery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Reads a GIF stream; only its first frame is kept, which is what BitmapFactory decodes.
 */
class GifDecoder {
    private Bitmap firstFrame;

    void read(InputStream is, boolean firstFrameOnly, boolean cache) {
        firstFrame = BitmapFactory.decodeStream(is);
    }

    Bitmap getFirstFrame() {
        return firstFrame;
    }

    /** The frames belong to the caller once handed out, so only the reference is dropped. */
    void recycleFrames() {
        firstFrame = null;
    }

    void release() {
        firstFrame = null;
    }
}
