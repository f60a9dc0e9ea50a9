/*
 * Plain mutable holder pairing a path with a long time value and a label; it has no logic, and
 * each field stays null or zero until its setter runs.
 */
package com.syvaria.gallery.core.model;

public class CacheEntry {
    private String path;
    private long time;
    private String label;

    public CacheEntry() {
    }

    public String getPath() {
        return path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
