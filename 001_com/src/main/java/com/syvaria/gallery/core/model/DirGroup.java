/*
 * Groups several DirInfo directories under one DirInfo so they can stand as a single entry. A
 * private lock serializes additions, removals, lookups and file gathering. Duplicates are rejected
 * through DirInfo.equals, which compares keys only.
 */
package com.syvaria.gallery.core.model;

import com.syvaria.gallery.album.AlbumManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirGroup extends DirInfo {
	private static final long serialVersionUID = 1L;
	private List<DirInfo> dirs;
    /**
     * Empty array that serves only as the monitor guarding dirs.
     */
    private byte[] lock = new byte[] {};

    public DirGroup() {
        dirs = new ArrayList<DirInfo>();
    }

    public List<File> getFiles() {
        // Passes 3 as the limit handed to getFilesInDir for each member directory.
        return getFilesLimited(3);
    }

    public List<File> getFilesLimited(int maxLimit) {
        synchronized (lock) {
            List<File> files = null;
            // An empty group returns null, not an empty list; a group whose directories yield no
            // files returns an empty list.
            if (dirs == null || dirs.size() == 0) {
                return files;
            }
            files = new ArrayList<File>();
            for (DirInfo dir : dirs) {
                List<File> fileList = AlbumManager.getInstance().getFilesInDir(dir, maxLimit);
                if (fileList != null && fileList.size() > 0) {
                    files.addAll(fileList);
                }
            }

            return files;
        }
    }

    public void addDir(DirInfo dir) {
        synchronized (lock) {
            if (dir == null || dirs == null) {
                return;
            }
            if (!dirs.contains(dir)) {
                dirs.add(dir);
            }
        }
    }

    public List<DirInfo> getDirs() {
        synchronized (lock) {
            // Hands out the list itself, not a copy, so changes made through it alter this group.
            return dirs;
        }
    }

    public boolean hasDir(DirInfo dir) {
        synchronized (lock) {
            if (dir == null || dirs == null || dirs.size() == 0) {
                return false;
            }
            return dirs.contains(dir);
        }
    }

    public void removeDir(DirInfo dir) {
        synchronized (lock) {
            if (dir == null || dirs == null) {
                return;
            }
            if (dirs.contains(dir)) {
                dirs.remove(dir);
            }
        }
    }
}
