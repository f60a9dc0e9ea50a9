package com.daltedex.smartdialer.yellowpage;

import java.io.File;

/**
 * A yellow-page data set on this phone: a region ("china", "hongkong", "taiwan") or a city, its
 * data folder, and the id the engine gave it when it was opened.
 */
public class YellowPageInfo {
    public String id;
    public String name;
    public int type;
    public int engineId;
    File dir;

    public YellowPageInfo(String id, String name, int type, File dir) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.dir = dir;
    }

    /** The bytes its data files take. */
    public long getSize() {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(id + "_")) size += file.length();
            }
        }
        return size;
    }
}
