package com.daltedex.smartdialer.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The QR scan screen's framing rectangle, which ViewfinderView draws: a square of three quarters
 * of the screen's shorter side, in the middle of the screen.
 */
public final class CameraManager {
    private static CameraManager sInstance;

    private final Context mContext;

    private CameraManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) sInstance = new CameraManager(context.getApplicationContext());
    }

    public static CameraManager get() {
        return sInstance;
    }

    public Rect getFramingRect() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
