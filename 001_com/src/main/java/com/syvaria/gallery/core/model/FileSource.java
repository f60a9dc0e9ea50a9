/*
 * Pairs a DirInfo built from the constructor's key and title with a new empty FileIndex, plus a
 * tag and an int mode that the constructor always sets; State holds integer status constants.
 */
package com.syvaria.gallery.core.model;

public class FileSource {
    public static class State {
        public static final int STATE_IDLE = 0;
        public static final int STATE_BUSY = 1;
        public static final int STATE_READY = 2;
        public static final int STATE_FAILED = 3;
    }

    public String tag;
    public DirInfo info;
    public FileIndex index;
    public int mode = 1;

    public FileSource(String key, String title, String tag, int mode) {
        info = new DirInfo();
        info.key = key;
        info.title = title;
        this.tag = tag;
        this.mode = mode;

        index = new FileIndex();
    }

    public DirInfo getInfo() {
        return info;
    }

    public FileIndex getIndex() {
        return index;
    }
}
