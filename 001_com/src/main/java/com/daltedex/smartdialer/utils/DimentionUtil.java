package com.daltedex.smartdialer.utils;

import android.content.Context;

/**
 * Sizes of dimension resources, in pixels.
 */
public class DimentionUtil {

    public static float getTextSize(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }
}
