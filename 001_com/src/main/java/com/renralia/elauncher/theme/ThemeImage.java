/*
 * Holds a bitmap together with its name; the stereo theme download task uses this as the element
 * type of its result list.
 */
package com.renralia.elauncher.theme;

import android.graphics.Bitmap;

public class ThemeImage {
    private Bitmap bitmap;
    private String name;

    public ThemeImage(Bitmap bm,String name){
        this.bitmap = bm;
        this.name = name;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public String getName(){
        return name;
    }
}
