/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): what a lock-screen module
 * registers to supply the lock view's background.
 */
package com.daldato.lockscreen_sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceManager {
    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public abstract Drawable getBackground();
}
