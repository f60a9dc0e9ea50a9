package com.syvaria.gallery.core.model;

/**
 * Outcome of BitmapUtils.saveBitmap: code 1 saved (path set), 2 write failed, 4 not enough space.
 */
public class SaveResult {
    public int code;
    public String path;
}
