/*
 * Describes one thumbnail request by name, size, squareness, orientation and rendering options.
 * getKey, equals and hashCode all use only those four fields. Requests that differ only in
 * quality, cropped, cached or enabled therefore share one key and count as equal.
 */
package com.syvaria.gallery.core.model;

import android.text.TextUtils;

public class ThumbnailKey {
    public String name;
    public int size;
    public boolean square;
    public int quality = 1;
    public boolean cropped;
    public boolean cached;
    public int orientation;
    public boolean enabled = true;

    private String cachedKey;

    public ThumbnailKey(String name, int size, boolean square, boolean cropped, int quality, boolean cached,
                        int orientation, boolean enabled) {
        this.name = name;
        this.size = size;
        this.square = square;
        this.cropped = cropped;
        this.quality = quality;
        this.cached = cached;
        this.orientation = orientation;
        this.enabled = enabled;
    }

    public String getKey() {
        // The string is built on first use and kept, so changing name, size, square or orientation
        // afterwards does not update it; for example, "a.jpg", 200, true, 90 gives
        // "a.jpg_200_true_90".
        if (TextUtils.isEmpty(cachedKey)) {
            // name_size_square_orientation
            cachedKey = name + "_" + size + "_" + square + "_" + orientation;
        }
        return cachedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThumbnailKey that = (ThumbnailKey) o;

        if (square != that.square) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (orientation != that.orientation) return false;
        if (size != that.size) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int result = 31 + (square ? 1231 : 1237);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + orientation;
        result = 31 * result + size;
        return result;
    }

    public static final int MODE_SMALL = 1;
    public static final int MODE_LARGE = 2;
}
