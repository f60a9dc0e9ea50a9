/*
 * Indexes media files both as one flat list and per directory, with directory paths kept in
 * insertion order; mutators lock the instance monitor. Single files added through addFile or
 * addPath go under the first known directory that prefixes their path, or the video entry for
 * videos, else under their parent. Each add ends in addFilesToDir, which updates the map, the
 * directory list and the flat list together, and sort orders the flat list newest first.
 */
package com.syvaria.gallery.core.model;

import android.text.TextUtils;

import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.util.MediaTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileIndex {
    public List<File> files = new ArrayList<File>();
    private List<String> dirs = new ArrayList<String>();
    private Map<String, List<File>> dirFiles = new ConcurrentHashMap<String, List<File>>();
    private ModifiedTimeComparator comparator;

    public List<File> getFiles() {
        synchronized (this) {
            return files;
        }
    }

    public void addFile(File file) {
        synchronized (this) {
            // Only existing regular files are taken; directories and missing paths are ignored
            // without notice.
            if (file != null && file.isFile() && file.exists()) {
                // Example: with "/sdcard/DCIM" known, "/sdcard/DCIM/Camera/a.jpg" is filed under
                // "/sdcard/DCIM", not under its Camera parent.
                String dir = findDir(file.getAbsolutePath());
                if (dir == null) {
                    dir = file.getParent();
                }
                List<File> fs = new ArrayList<File>();
                fs.add(file);
                addFilesToDir(dir, fs);
            }
        }
    }

    public void addPath(String path) {
        synchronized (this) {
            if (!TextUtils.isEmpty(path)) {
                addFile(new File(path));
            }
        }
    }

    public void addFileToDir(String dir, File file) {
        synchronized (this) {
            if (file != null && file.isFile() && file.exists()) {
                List<File> fs = new ArrayList<File>();
                fs.add(file);
                addFilesToDir(dir, fs);
            }
        }
    }

    public void addPathToDir(String dir, String path) {
        synchronized (this) {
            if (!TextUtils.isEmpty(path)) {
                addFileToDir(dir, new File(path));
            }
        }
    }

    /**
     * A new directory stores fileList itself as its map entry, so callers pass a fresh list; an
     * empty dir adds nothing anywhere, and repeated files are appended again with no duplicate
     * check.
     */
    public void addFilesToDir(String dir, List<File> fileList) {
        synchronized (this) {
            if (!TextUtils.isEmpty(dir)) {
                if (!dirFiles.containsKey(dir)) {
                    dirFiles.put(dir, fileList);
                    dirs.add(dir);
                } else {
                    List<File> list = dirFiles.get(dir);
                    if (list == null) {
                        list = new ArrayList<File>();
                        dirFiles.put(dir, list);
                    }
                    list.addAll(fileList);
                }
                files.addAll(fileList);
            }
        }
    }

    public int size() {
        synchronized (this) {
            return files == null ? 0 : files.size();
        }
    }

    /**
     * List.remove drops only the first equal entry from each directory list and from files;
     * directories stay registered even when their lists become empty.
     */
    public void removeFile(File file) {
        synchronized (this) {
            if (file != null) {
                Collection<List<File>> col = dirFiles.values();
                for (List<File> fs : col) {
                    if (fs != null && !fs.isEmpty()) {
                        fs.remove(file);
                    }
                }
                files.remove(file);
            }
        }
    }

    public boolean hasDir(String path) {
        return findDir(path) != null;
    }
    
    /**
     * Synchronized like the mutators.
     */
    public synchronized String findDir(String path) {
        // addFile calls this while already holding the monitor; Java monitors are reentrant, so
        // that nested call does not block.
        if (!TextUtils.isEmpty(path)) {
            // Videos map only to the VIDEO_DIR_PATH entry once it has been added, and never to a
            // prefix match.
            if (MediaTypes.isVideo(path)) {
                // all videos belong to the shared video directory entry
                int index = dirs.indexOf(AlbumManager.VIDEO_DIR_PATH);
                if (index >= 0) {
                    return dirs.get(index);
                }
            } else {
                // Both sides are lowercased and the directory gets a trailing separator, so
                // "/sdcard/DCIM" matches "/sdcard/dcim/x.jpg" but not "/sdcard/DCIM2/x.jpg"; the
                // first match in insertion order wins.
                String dirCheck = path.toLowerCase(Locale.getDefault());
                for (String dir : dirs) {
                    String dirLower = dir.toLowerCase(Locale.getDefault());
                    if (!dirLower.endsWith(File.separator)) {
                        dirLower += File.separator;
                    }
                    if (dirCheck.startsWith(dirLower)) {
                        return dir;
                    }
                }
            }
        }
        return null;
    }

    public List<String> getDirs() {
        synchronized (this) {
            return dirs;
        }
    }
    
    public void sort() {
        synchronized (this) {
            if (files != null && files.size() >= 2) {
                if (null == comparator) {
                    comparator = new ModifiedTimeComparator();
                }
                Collections.sort(files, comparator);
            }
        }
    }

    // newest first, null files last
    static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareFiles((File) object1, (File) object2);
        }

        /**
         * lastModified is 0 for missing files, so they fall behind existing ones; for example,
         * times 200 and 100 give -1, putting the 200 file first.
         */
        public int compareFiles(File file1, File file2) {
            if (file1 == null) {
                return 1;
            } else if (file2 == null || file1.lastModified() > file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
