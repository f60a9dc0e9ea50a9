/*
 * Plain holder for normal, pressed and focused drawables and their source and icon sizes.
 */
package com.renralia.elauncher.model;

import android.graphics.drawable.Drawable;

public class IconHolder {
    public int sourceWidth;
    public int sourceHeight;
    public Drawable normalIcon;
    public Drawable pressedIcon;
    public Drawable focusedIcon;
    public int iconWidth;
    public int iconHeight;
}
