package com.renralia.elauncher.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A tile's icon bitmap; IconView draws its shadow from the bitmap.
 */
public class IconDrawable extends BitmapDrawable {
    public IconDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
