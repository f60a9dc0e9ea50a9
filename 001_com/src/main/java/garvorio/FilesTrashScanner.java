/*
 * Scans each storage root down to four directory levels. Depending on the TrashType kinds given to
 * the constructor, it classifies files as APK, log, temp or large trash. Directories listed in
 * LargeDirsDb are measured as a whole instead of being entered, and emptiness found recursively is
 * reported only for folders directly under a root. Items go into the caller's list and to the
 * listener as soon as they are found. Progress ranges are split evenly across the roots and then
 * across the entries of each directory. APK items are grouped by package name in apkGroups to flag
 * duplicates, and that grouping lasts for the scanner's lifetime.
 */
package garvorio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldato.optimizer.engine.trash.ApkTrashItem;
import com.daldato.optimizer.engine.trash.FileType;
import com.daldato.optimizer.engine.trash.LargeFileTrashItem;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilesTrashScanner extends BaseScanner {
    private static final boolean DEBUG = EngineConfig.DEBUG;
    private boolean logEnabled = false;
    private boolean tempEnabled = false;
    private boolean emptyEnabled = false;
    private boolean apkEnabled = false;
    private boolean largeEnabled = false;
    private String[] roots;
    /**
     * Keyed by the path relative to the root, such as "/foo/bar". The constructor replaces the
     * initial empty map with LargeDirsDb.loadAll.
     */
    private HashMap<String, LargeDirsDb.LargeDirRecord> dirIndex = new HashMap();
    /**
     * Each entry is compared for equality with a directory's path relative to the root, so "/DCIM"
     * skips root/DCIM but not root/x/DCIM.
     */
    private static final String[] ignoredPaths = new String[]{"/LOST.DIR", "/.android_secure", "/Android", "/DCIM", "/Camera",
            "/tencent/QQ", "/tencent/MicroMsg", "/tencent/Qzone", "/tencent/Tencentnews", "/autonavi/mini_mapv3/vmap",
            "/com.taobao.taobao/persist_images", "/com.taobao.taobao/mru_images", "/wuba/imagescache", "/tieba/image",
            "/jingdong/image", "/mapbar/cacheV6ni", "/vancl/cache", "/QIYIVideo/image_cache", "/Tencent/QQ", "/Tencent/MicroMsg",
            "/Tencent/Qzone", "/Tencent/Tencentnews", "/sina/weibo/.pre", "/sina/weibo/.portrait", "/sina/weibo/.weibo_pic"};
    /**
     * Used only by isProtectedFolder and resolved against the root, so these names protect only
     * first-level folders from being reported as empty.
     */
    private static final String[] ignoredNames = new String[]{"bluetooth", "usbStorage", "Music", "Ringtones", "Alarms",
            "Notifications", "Pictures", "Movies", "Download", "Podcasts", "DCIM"};
    /**
     * Applied with String.matches, so the whole name must match. "\\S+\\.tmp" needs at least one
     * character before ".tmp".
     */
    private static final String[] tempPatterns = new String[]{"\\S+\\.tmp", "thumbs\\.db"};
    private static final String[] kuwoDirs = new String[]{"KuwoMusic"};
    private static final String[] backupDirs = new String[]{".android_secure", "OpenRecovery", "TitaniumBackup", "TitaniumBackup",
        "AndroidOptimizer/systembackup/"};
    /**
     * Maps a package name to the APK items seen so far. It is never cleared, so duplicates are
     * also found across roots and across repeated scan calls.
     */
    private HashMap<String, ArrayList<ApkTrashItem>> apkGroups;

    public FilesTrashScanner(Context context, String[] roots, TrashType[] types, TrashScanCallback scanCallback) {
        super(context, scanCallback);
        this.roots = roots;
        this.apkGroups = new HashMap();
        applyKinds(types);
        dirIndex = LargeDirsDb.loadAll(context);
    }

    /**
     * Returns true if at least one of the five file-based kinds is requested, and false for an
     * empty array.
     */
    public static boolean containsTrashKind(TrashType[] types) {
        boolean contains = false;
        for (TrashType type : types) {
            if (isTrashKind(type)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private static boolean isTrashKind(TrashType type) {
        boolean trashKind;
        switch (type) {
            case LOG_FILE:
            case TEMP_FILE:
            case EMPTY_FOLDER:
            case APK_FILE:
            case LARGE_FILE:
                trashKind = true;
                break;
            default:
                trashKind = false;
                break;
        }
        return trashKind;
    }

    private void applyKinds(TrashType[] kinds) {
        for (TrashType type : kinds) {
            switch (type) {
                case LOG_FILE:
                    this.logEnabled = true;
                    break;
                case TEMP_FILE:
                    this.tempEnabled = true;
                    break;
                case EMPTY_FOLDER:
                    this.emptyEnabled = true;
                    break;
                case APK_FILE:
                    this.apkEnabled = true;
                    break;
                case LARGE_FILE:
                    this.largeEnabled = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one statistics event for each enabled kind, and only when the trash module is enabled.
     */
    private void reportTrashStats() {
        if (ModuleRegistry.getInstance(this.context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            if (this.logEnabled) {
                LibStatsReporter.getInstance(this.context).reportEvent("ye_trash", "tr_slog", 1);
            }
            if (this.tempEnabled) {
                LibStatsReporter.getInstance(this.context).reportEvent("ye_trash", "tr_stmp", 1);
            }
            if (this.emptyEnabled) {
                LibStatsReporter.getInstance(this.context).reportEvent("ye_trash", "tr_semp", 1);
            }
            if (this.apkEnabled) {
                LibStatsReporter.getInstance(this.context).reportEvent("ye_trash", "tr_sapk", 1);
            }
            if (this.largeEnabled) {
                LibStatsReporter.getInstance(this.context).reportEvent("ye_trash", "tr_slar", 1);
            }
        }
    }

    @Override
    public void scan(List<TrashItem> result, int progressStart, int progressEnd) {
        reportTrashStats();
        int rootCount = this.roots.length;
        // Progress bounds are treated as inclusive. For example, with bounds 0..99 and two roots,
        // totalProgress is 100, so root 0 gets 0..49 and root 1 gets 50..99.
        int totalProgress = (progressEnd - progressStart) + 1;
        for (int i = 0; i < rootCount; i++) {
            String root = this.roots[i];
            int pStart = ((i * totalProgress) / rootCount) + progressStart;
            int pEnd = ((((i + 1) * totalProgress) / rootCount) + progressStart) - 1;
            scanDirectory(result, root, new File(root), 1, pStart, pEnd);
        }
    }

    /**
     * Returns true when the directory holds no files and only empty subdirectories, found
     * recursively. A depth over 4 counts as not empty, so an unexplored tree is never reported
     * empty. Excluded directories and large directories also count as not empty. An unreadable
     * directory, where listFiles returns null, counts as empty.
     */
    private boolean scanDirectory(List<TrashItem> result, String root, File dir, int depth, int progressStart, int progressEnd) {
        boolean empty = true;
        if (depth > 4) {
            empty = false;
        } else {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                int count = files.length;
                int totalProgress = (progressEnd - progressStart) + 1;
                int i = 0;
                while (i < count) {
                    if (this.cancelled) {
                        break;
                    }
                    int pStart = ((i * totalProgress) / count) + progressStart;
                    int pEnd = (progressStart - 1) + ((i + 1) * totalProgress / count);
                    File file = files[i];
                    if (file.isFile()) {
                        empty = false;
                        checkFile(result, root, file, pStart);
                    } else {
                        if (file.isDirectory()) {
                            boolean handledAsLarge = false;
                            String currDirPath = file.getPath();
                            // The child path starts with the root string, so cutting off its
                            // length gives the relative key. For example, root "/sdcard" and child
                            // "/sdcard/DCIM" give "/DCIM".
                            String dirPath = currDirPath.substring(root.length());
                            if (isExcludedDir(dirPath)) {
                                empty = false;
                            } else {
                                if (this.largeEnabled) {
                                    LargeDirsDb.LargeDirRecord dirRecord = this.dirIndex.get(dirPath);
                                    // A listed large directory is measured whole and never
                                    // entered, even when it is under the size threshold and no
                                    // item is added.
                                    if (dirRecord != null) {
                                        handledAsLarge = true;
                                        empty = false;
                                        addLargeDirectory(result, dirRecord, file, pStart);
                                    }
                                }
                                if (!handledAsLarge) {
                                    if (scanDirectory(result, root, file, depth + 1, pStart, pEnd)) {
                                        // Only children of the root (checked at depth 1) are
                                        // reported, although emptiness comes from the whole
                                        // subtree. If root/a/b is empty, b is not reported, but a
                                        // is reported because its only content is empty.
                                        if (depth == 1) {
                                            checkEmptyFolder(result, root, file);
                                        }
                                    } else {
                                        empty = false;
                                    }
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }
        return empty;
    }

    private boolean isExcludedDir(String subPath) {
        boolean excluded = false;
        for (String ignoredPath : ignoredPaths) {
            if (ignoredPath.equals(subPath)) {
                excluded = true;
                break;
            }
        }
        return excluded;
    }

    private void addLargeDirectory(List<TrashItem> trashList, LargeDirsDb.LargeDirRecord dir, File file, int progress) {
        String path = file.getAbsolutePath();
        long size = FileSizes.getTotalSize(file);
        if (this.listener != null) {
            this.listener.onScanProgress(progress, path);
        }
        // 10485760 is 10 * 1024 * 1024, the same threshold checkFile uses for single files.
        // Directory items are added with checked set to true.
        if (size >= 10485760) {
            LargeFileTrashItem item = new LargeFileTrashItem();
            item.filePath = dir.name;
            item.fileName = dir.description;
            item.path = path;
            item.size = size;
            item.fileType = FileType.TYPE_DIRECTORY;
            item.checked = true;
            trashList.add(item);
            if (this.listener != null) {
                this.listener.onTrashFound(item);
            }
        }
    }

    /**
     * Each enabled check is independent, so one file can yield several items. For example, a 20
     * MiB "big.log" gives both a LOG_FILE item and a large-file item when both kinds are on. The
     * listener gets one progress call per file, before any item.
     */
    private void checkFile(List<TrashItem> trashList, String root, File file, int progress) {
        String path = file.getAbsolutePath();
        String fileNameLower = file.getName();
        fileNameLower = fileNameLower.toLowerCase().replace(" ", "");
        long size = file.length();

        if (this.listener != null) {
            this.listener.onScanProgress(progress, path);
        }

        TrashItem item;

        // .apk文件
        if (this.apkEnabled && fileNameLower.endsWith(".apk") && !isBackupDir(root, path)) {
            ApkTrashItem apkItem = buildApkItem(file);
            trashList.add(apkItem);
            if (listener != null) {
                listener.onTrashFound(apkItem);
            }
        }

        // .log文件
        if (this.logEnabled && fileNameLower.endsWith(".log")) {
            item = new TrashItem();
            item.type = TrashType.LOG_FILE;
            item.path = path;
            item.size = file.length();
            trashList.add(item);
            if (listener != null) {
                listener.onTrashFound(item);
            }
        }

        // 临时文件
        if (this.tempEnabled && isTempName(fileNameLower) && !isKuwoDir(root, path)) {
            item = new TrashItem();
            item.type = TrashType.TEMP_FILE;
            item.path = path;
            item.size = file.length();
            trashList.add(item);
            if (listener != null) {
                listener.onTrashFound(item);
            }
        }

        // 大文件
        if (this.largeEnabled && size >= 10485760) {
            LargeFileTrashItem fileInfo = FileTypeClassifier.createFileInfo(file, fileNameLower);
            trashList.add(fileInfo);
            if (listener != null) {
                listener.onTrashFound(fileInfo);
            }
        }

    }

    private void checkEmptyFolder(List<TrashItem> trashList, String root, File folder) {
        if (this.emptyEnabled && !isProtectedFolder(root, folder)) {
            TrashItem item = new TrashItem();
            item.type = TrashType.EMPTY_FOLDER;
            item.path = folder.getAbsolutePath();
            item.size = 0;
            trashList.add(item);
            if (this.listener != null) {
                this.listener.onTrashFound(item);
            }
        }
    }

    /**
     * Returns true to skip the folder when it is not writable, or when its absolute path equals
     * one of the ignoredNames folders directly under the root.
     */
    private static boolean isProtectedFolder(String root, File folder) {
        boolean skipped = true;
        if (!folder.canWrite()) {
            if (DEBUG) {
                EngineLog.debug("FilesTrashScanner","no permission to delete: " + folder.getAbsolutePath());
            }
            return skipped;
        }

        String path = folder.getAbsolutePath();

        // 查看是否在empty folder白名单中
        for (String commonDir : ignoredNames) {
            if (path.equals(new File(root, commonDir).getAbsolutePath())) {
                if (DEBUG) {
                    EngineLog.debug("FilesTrashScanner","found in empty folder skipped list: " + path);
                }
                return skipped;
            }
        }

        return false;
    }

    private static boolean isTempName(String name) {
        boolean matched = false;
        for (String pat : tempPatterns) {
            if (name.matches(pat)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    private static boolean isKuwoDir(String root, String path) {
        boolean isKuwoDir = false;
        for (String subDir : kuwoDirs) {
            if (path.startsWith(new File(root, subDir).getAbsolutePath())) {
                isKuwoDir = true;
                break;
            }
        }
        return isKuwoDir;
    }

    private static boolean isBackupDir(String root, String path) {
        boolean isInBackupDir = false;
        for (String subDir : backupDirs) {
            if (path.startsWith(new File(root, subDir).getAbsolutePath())) {
                isInBackupDir = true;
                break;
            }
        }
        return isInBackupDir;
    }

    private ApkTrashItem buildApkItem(File file) {
        ApkTrashItem apkItem;

        ApkInfoReader.ApkInfo apkInfo = ApkInfoReader.readApkInfo(this.context, file.getAbsolutePath());

        apkItem = new ApkTrashItem();
        apkItem.path = file.getAbsolutePath();
        apkItem.size = file.length();

        // When the APK cannot be read, flags is set to 1, no package data is filled in and the
        // item is not grouped.
        if (apkInfo == null) {
            apkItem.flags = 1;
        } else {
            apkItem.packageName = apkInfo.packageName;
            apkItem.cachePath = apkInfo.cachePath;
            apkItem.versionCode = apkInfo.versionCode;
            apkItem.label = apkInfo.label;
            if (apkInfo.icon != null) {
                apkItem.setIcon(apkInfo.icon);
            }
            // 尝试读取已安装应用的版本信息，与扫描到的版本信息进行比较
            try {
                PackageInfo localInfo = this.context.getPackageManager().getPackageInfo(apkInfo.packageName, 0);
                if (localInfo != null) {
                    // An APK with a versionCode below the installed one gets FLAG_NEWER_VERSION,
                    // an equal one gets FLAG_SAME_VERSION and a higher one gets
                    // FLAG_OLDER_VERSION. These assign flags rather than OR into it, and they run
                    // before the duplicate bits are added. If the package is not installed, the
                    // exception leaves flags unchanged.
                    if (apkInfo.versionCode < localInfo.versionCode) {
                        apkItem.flags = ApkTrashItem.FLAG_NEWER_VERSION;
                    } else if (apkInfo.versionCode == localInfo.versionCode) {
                        apkItem.flags = ApkTrashItem.FLAG_SAME_VERSION;
                    } else {
                        apkItem.flags = ApkTrashItem.FLAG_OLDER_VERSION;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 没有安装，无所谓
            }

            // 看看是否存在重复包
            ArrayList<ApkTrashItem> pkgItems = this.apkGroups.get(apkItem.packageName);
            // Only the first earlier item with the same versionCode and size is marked. With three
            // identical files A, B and C, B sets 0x30 on A and 0x10 on itself, then C matches A
            // again and gets 0x10. So only the first one seen carries 0x20.
            if (pkgItems != null) {
                for (ApkTrashItem item : pkgItems) {
                    if (isSameApk(item, apkItem)) {
                        // 相同版本、相同大小的同名包
                        item.flags |= 0x10;
                        item.flags |= 0x20;
                        apkItem.flags |= 0x10;
                        break;
                    }
                }
            } else {
                pkgItems = new ArrayList<ApkTrashItem>();
                this.apkGroups.put(apkItem.packageName, pkgItems);
            }
            // The new item is added to its group whether or not it was a duplicate, so later
            // copies are compared against it too.
            pkgItems.add(apkItem);
        }
        return apkItem;
    }

    private static boolean isSameApk(ApkTrashItem item1, ApkTrashItem item2) {
        return item1.versionCode == item2.versionCode && item1.size == item2.size;
    }
}
