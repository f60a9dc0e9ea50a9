/*
 * Walks directory trees to gather files. It either collects all files within a depth limit as
 * LargeFileTrashItem records, or it splits the files under a ResidualTrashItem's paths into those
 * matching its cache directories and name suffixes and those that do not match. Each public method
 * clears and refills one instance list and returns that same list, so a later call overwrites what
 * an earlier caller still holds. totalSize depends on findMatchingFiles filling matchedFiles. A
 * directory matches only when its path string equals an associated path; a file matches by the
 * suffix of its lowercased, space-stripped name.
 */
package garvorio;

import com.daldato.optimizer.engine.trash.LargeFileTrashItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCollector {
    private List<LargeFileTrashItem> foundFiles = new ArrayList();
    private long totalSize;
    /**
     * Returned directly by findMatchingFiles and cleared at the start of every call to it, so
     * callers must copy it if they need it after another call.
     */
    private List<File> matchedFiles = new ArrayList();
    private List<File> resultFiles = new ArrayList();

    /**
     * Returns an empty list when path is not a directory or does not exist.
     */
    public List<LargeFileTrashItem> listFileInfos(String path) {
        File file = new File(path);
        this.foundFiles.clear();
        if (!file.isDirectory()) {
            return this.foundFiles;
        }
        doListFileInfos(file, 1);
        return this.foundFiles;
    }

    private void doListFileInfos(File dir, int i) {
        // The root is depth 1, so files are collected from the root and from up to two levels of
        // subdirectories. For example, root/a/b/x is kept, but anything inside root/a/b/c is never
        // listed.
        if (i <= 3 && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int j = 0; j < files.length; j++) {
                    if (files[j].isDirectory()) {
                        doListFileInfos(files[j], i + 1);
                    } else {
                        this.foundFiles.add(FileTypeClassifier.createFileInfo(files[j], files[j].getName()));
                    }
                }
            }
        }
    }

    /**
     * Sums File.length over the matched files and leaves the sum in the totalSize field as well as
     * returning it.
     */
    public long totalSize(ResidualTrashItem item) {
        this.totalSize = 0;
        for (File file : findMatchingFiles(item)) {
            if (file != null) {
                this.totalSize += file.length();
            }
        }
        return this.totalSize;
    }

    public List<File> findMatchingFiles(ResidualTrashItem item) {
        this.matchedFiles.clear();
        for (String filePath : item.files) {
            doFindMatchingFiles(new File(filePath), item.cacheDirs, item.residualDirs, 1);
        }
        return this.matchedFiles;
    }

    /**
     * If the start path equals an associated path, everything below it is taken at any depth.
     * Otherwise the start path is listed up to depth 3, matching subdirectories are taken whole
     * and plain files are kept only if endsWithAny matches. For example, with cacheDirs
     * ["/sdcard/app/cache"] and start "/sdcard/app", "/sdcard/app/cache/x/y.dat" is kept, while
     * "/sdcard/app/note.txt" is kept only on a suffix match.
     */
    private void doFindMatchingFiles(File file, List<String> associatePaths, List<String> associateFiles, int deep) {
        if (deep <= 3 && file.exists()) {
            File[] files;
            int i;
            if (matchesPath(file, associatePaths)) {
                getAllMatchingFiles(file);
            } else {
                files = file.listFiles();
                if (files != null) {
                    for (i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            if (matchesPath(files[i], associatePaths)) {
                                getAllMatchingFiles(files[i]);
                            } else {
                                doFindMatchingFiles(files[i], associatePaths, associateFiles, deep + 1);
                            }
                        } else if (endsWithAny(files[i], associateFiles)) {
                            this.matchedFiles.add(files[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recurses with no depth limit and adds every regular file under the directory to
     * matchedFiles.
     */
    private void getAllMatchingFiles(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            int i;
            if (files != null) {
                for (i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        getAllMatchingFiles(files[i]);
                    } else {
                        this.matchedFiles.add(files[i]);
                    }
                }
            }
        }
    }

    public List<File> findUnexcludedFiles(ResidualTrashItem item) {
        this.resultFiles.clear();
        for (String path : item.files) {
            doFindUnexcludedFiles(new File(path), item.system, item.cacheDirs, item.residualDirs, 1);
        }
        return this.resultFiles;
    }

    /**
     * Collects the files that doFindMatchingFiles would skip. Past depth 3 every file below is
     * taken without filtering. A path equal to an associated path yields nothing, because of the
     * check at the top of each call. When system is true, every file is added and every
     * subdirectory is entered, but a subdirectory equal to an associated path is still dropped by
     * that top check unless its depth is over 3.
     */
    private void doFindUnexcludedFiles(File file, boolean system, List<String> associatePaths, List<String> associateFiles, int deep) {
        if (deep > 3) {
            getAllFilesUnder(file);
        } else if (file.exists() && !matchesPath(file, associatePaths)) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        if (system || !matchesPath(files[i], associatePaths)) {
                            doFindUnexcludedFiles(files[i], system, associatePaths, associateFiles, deep + 1);
                        }
                    } else if (system || !endsWithAny(files[i], associateFiles)) {
                        this.resultFiles.add(files[i]);
                    }
                }
            }
        }
    }

    private void getAllFilesUnder(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        getAllFilesUnder(files[i]);
                    } else {
                        this.resultFiles.add(files[i]);
                    }
                }
            }
        }
    }

    private boolean matchesPath(File file, List<String> associatePaths) {
        for (String associatePath : associatePaths) {
            if (file.getPath().equals(associatePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name is lowercased and its spaces are removed before comparing, so "My Log.TXT" becomes
     * "mylog.txt". Suffixes are compared as given, first the item's own list and then
     * ResidualFileScanner.FILE_EXTENSIONS.
     */
    private boolean endsWithAny(File file, List<String> filePaths) {
        String nameLower = file.getName();
        nameLower = nameLower.toLowerCase().replace(" ", "");
        for (String ext : filePaths) {
            if (nameLower.endsWith(ext)) {
                return true;
            }
        }

        for (String ext : ResidualFileScanner.FILE_EXTENSIONS) {
            if (nameLower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
