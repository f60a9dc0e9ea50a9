/*
 * Keeps a process-wide index of the device's photo and video albums, built from the media store
 * and kept in memory for the gallery screens. initDefaultFolders creates an ordered list of known
 * sources, and buildFolders files each media-store entry under the first source whose path
 * matches. Entries that match no source get a folder keyed by their parent directory and join the
 * Other group, while every video ends up in the video folder's index. The shared map, folder list,
 * family list and group list each have their own lock. Media-change events are throttled into a
 * reload that clears everything, rebuilds it and notifies listeners.
 */
package com.syvaria.gallery.album;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.core.model.CacheEntry;
import com.syvaria.gallery.core.model.DirGroup;
import com.syvaria.gallery.core.model.DirInfo;
import com.syvaria.gallery.core.model.FileIndex;
import com.syvaria.gallery.core.model.FileSource;
import com.syvaria.gallery.album.base.ListenerHolder;
import com.syvaria.gallery.cache.BitmapCache;
import com.syvaria.gallery.media.MediaStoreHelper;
import com.syvaria.gallery.util.FileUtils2;
import com.syvaria.gallery.util.MediaTypes;
import com.syvaria.gallery.util.StorageUtils;
import com.syvaria.gallery.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class AlbumManager extends ListenerHolder {

    /**
     * Directory key under which every video is filed in the video folder's index, whatever its
     * real location on disk.
     */
    public static final String VIDEO_DIR_PATH = "com.syvaria.dir/videos";
    private static final String WALLPAPER_FOLDER = "WallPaper";
    private static final String FAMILY_FOLDER = "FamilyGallery";
    private static final String CAMERA_FOLDER = "Camera";
    private static final String VIDEOS_FOLDER = "Videos";
    private static final String OTHER_FOLDER = "Other";

    /**
     * Lazily created in getInstance under sManagerLock, so concurrent first calls share one
     * instance.
     */
    private static AlbumManager sManager;
    private static final byte[] sManagerLock = new byte[0];

    private FileSource mFamilyDir;
    /**
     * Assigned in initDefaultFolders; addFileToFolder, addFolderForPath and addIfMatch dereference
     * it, so a video reaching them before the first initDefaultFolders would throw.
     */
    private FileSource mVideoFolder;

    /**
     * Folder to file index; a ConcurrentHashMap, so callers read it without a lock while the
     * ordered folder list mDirs is guarded separately by mDirLock.
     */
    private final Map<DirInfo, FileIndex> mFileDirsMap = new ConcurrentHashMap<DirInfo, FileIndex>();
    private final FileLogger mLogger = FileLogger.create(getClass().getSimpleName());
    /**
     * After buildFolders this holds only the video folder's info; removeFileFromFolder treats
     * membership here as a request to remove a file from every folder.
     */
    private final List<DirInfo> mFamilyDirs = new ArrayList<DirInfo>();
    private final byte[] mFamilyDirLock = new byte[0];

    private final byte[] mVideoLock = new byte[0];

    private final List<DirInfo> mDirs = new ArrayList<DirInfo>();
    private final byte[] mDirLock = new byte[0];

    private static final int REFRESH_DELAY_MS = 500;
    /**
     * Both timestamps are wall-clock milliseconds; onMediaChanged and checkMediaChange compare
     * them to decide whether a reload is due.
     */
    private final AtomicLong mLastRefreshTime = new AtomicLong(0L);
    private final AtomicLong mLastMediaChangedTime = new AtomicLong(0L);

    /**
     * One instance is reused across reloads: clearAll empties its members and initDefaultFolders
     * adds it back to mGroups if missing.
     */
    private final DirGroup mOtherGroup = new DirGroup();
    private final byte[] mOtherGroupLock = new byte[0];

    private final List<DirGroup> mGroups = new ArrayList<DirGroup>();
    private final byte[] mGroupsLock = new byte[0];

    private final byte[] mFamilyFolderLock = new byte[0];

    /**
     * Runs a full reload on the singleton; it is scheduled on the shared executor by
     * scheduleRefresh.
     */
    static class RefreshTask implements Runnable {
        public long timestamp;

        @Override
        public void run() {
            AlbumManager.getInstance().reload();
        }
    }

    /**
     * 按类型获取文件夹
     *
     * @param type  1:图片    2:视频    3:全部
     * @return 指定类型文件夹列表
     */
    private List<DirInfo> getFoldersByType(int type, boolean isInGroup) {
        // mDirLock is held while isInGroup takes mGroupsLock; getFoldersExcluding takes the two
        // locks in the same order, which keeps these paths from deadlocking each other.
        synchronized (mDirLock) {
            if (mDirs == null) {
                return null;
            }

            List<DirInfo> newDirs = new ArrayList<DirInfo>();
            // A folder is included as soon as one of its files has the requested type. For
            // example, a folder holding a.jpg and b.mp4 appears for both type 1 and type 2. Any
            // other type value yields an empty list.
            for (DirInfo fi : mDirs) {
                if (isInGroup && isInGroup(fi)) {
                    continue;
                }
                FileIndex index = mFileDirsMap.get(fi);
                if (index == null) {
                    continue;
                }
                List<File> fileDirs = index.getFiles();
                if (fileDirs == null) {
                    continue;
                }
                for (File f : fileDirs) {
                    if(f == null) {
                        continue;
                    }
                    if (type == 1) {
                        if (MediaTypes.isImage(f.getAbsolutePath())) {
                            newDirs.add(fi);
                            break;
                        }
                    } else if (type == 2) {
                        if (MediaTypes.isVideo(f.getAbsolutePath())) {
                            newDirs.add(fi);
                            break;
                        }
                    }
                }
            }
            return newDirs;
        }
    }

    private List<File> filterFilesByType(List<File> files, int type) {
        // Returns null rather than an empty list for empty input; a type other than 1 or 2 gives
        // an empty list.
        if (files == null || files.size() == 0) {
            return null;
        }

        List<File> newFiles = new ArrayList<File>();
        for (File f : files) {
            if(f == null) {
                continue;
            }
            if (type == 1) {
                if (MediaTypes.isImage(f.getAbsolutePath())) {
                    newFiles.add(f);
                }
            } else if (type == 2) {
                if (MediaTypes.isVideo(f.getAbsolutePath())) {
                    newFiles.add(f);
                }
            }
        }
        return newFiles;
    }

    private void scheduleRefresh(long delay) {
        mLogger.debug("refreshData enter");
        RefreshTask refreshTask = new RefreshTask();
        // Records the refresh time before scheduling, so events arriving in the next
        // REFRESH_DELAY_MS are held back by onMediaChanged.
        mLastRefreshTime.set(System.currentTimeMillis());
        refreshTask.timestamp = mLastRefreshTime.get();
        AppContext.getExecutor().schedule(refreshTask, delay, TimeUnit.MILLISECONDS);
    }

    private void putFolder(DirInfo dirInfo, FileIndex index) {
        if (dirInfo != null && index != null) {
            // Only non-empty indexes are sorted, but even an empty source is registered, so
            // hasFolders is true after any build.
            if (index.size() > 0) {
                index.sort();
            }
            mFileDirsMap.put(dirInfo, index);
            synchronized (mDirLock) {
                mDirs.add(dirInfo);
            }
            // Sources other than Camera, Videos, FamilyGallery and WallPaper, for example Download
            // or QQ, become members of the Other group.
            if (!StringUtils.equalsNullSafe(dirInfo.key, CAMERA_FOLDER) && !StringUtils.equalsNullSafe(dirInfo.key, VIDEOS_FOLDER)
                    && !StringUtils.equalsNullSafe(dirInfo.key, FAMILY_FOLDER) && !StringUtils.equalsNullSafe(dirInfo.key, WALLPAPER_FOLDER)) {
                synchronized (mOtherGroupLock) {
                    mOtherGroup.addDir(dirInfo);
                }
            }
        }
    }

    /**
     * 是否为家庭相册文件夹
     */
    public static boolean isFamilyFolder(DirInfo fileIndex) {
        return equals(fileIndex, FAMILY_FOLDER);
    }

    /**
     * Holds the manager lock for the whole removal so that listeners are notified only after every
     * index is updated.
     */
    private void removeFileFromFolder(DirInfo folder, File file) {
        synchronized (this) {
            if (folder == null || file == null) {
                return;
            }
            // If the folder is a family folder, the file is removed from every folder in the map;
            // otherwise it is removed from the folder itself and then from each family folder.
            if (isInFamilyFolders(folder)) {
                for (DirInfo dir : mFileDirsMap.keySet()) {
                    removeFile(dir, file);
                }
            } else {
                removeFile(folder, file);
                synchronized (mFamilyDirLock) {
                    if (mFamilyDirs != null) {
                        for (DirInfo dir : mFamilyDirs) {
                            removeFile(dir, file);
                        }
                    }
                }
            }
            notifyListeners();
        }
    }

    private void addFileToFolder(DirInfo folder, String path, boolean needSort) {
        // Silently ignores folders that are not already indexed.
        FileIndex fileDir = mFileDirsMap.get(folder);
        if (fileDir == null) {
            return;
        }
        // Videos go to the shared video folder rather than the given album, so sorting applies to
        // the video index in that case.
        if (MediaTypes.isVideo(path)) {
            mLogger.debug("addFile is Video path=" + path);
            synchronized (mVideoLock) {
                mVideoFolder.getIndex().addPathToDir(VIDEO_DIR_PATH, path);
                if (needSort) {
                    mVideoFolder.getIndex().sort();
                }
            }
        } else {
            mLogger.debug("addFile is Image path=" + path);
            fileDir.addPath(path);
            if (needSort) {
                fileDir.sort();
            }
        }
    }

    /**
     * Passes scanHidden as false, so in the recursion only the root given to scanFiles can be a
     * hidden entry; every descendant whose name starts with a dot is skipped.
     */
    private static void collectMediaFiles(File file, ArrayList<File> result) {
        scanFiles(file, result, false);
    }

    /**
     * Walks the tree depth-first and appends each file with an image or video extension to result.
     */
    private static void scanFiles(File file, ArrayList<File> result, boolean scanHidden) {
        if (file == null || (!scanHidden && file.getName().startsWith("."))) {
            return;
        }
        if (file.isFile()) {
            if (isMediaPath(file.getAbsolutePath())) {
                result.add(file);
            }
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (isEmptyArray(files)) {
                return;
            }
            for (File child : files) {
                collectMediaFiles(child, result);
            }
        }
    }

    private void addFolderForPath(String path, List<DirInfo> dirInfos) {
        File rawFile = new File(path);
        if (rawFile == null) {
            return;
        }
        if (!rawFile.isFile() || !rawFile.exists()) {
            return;
        }
        if(dirInfos == null) {
            return;
        }
        // A video found outside the known sources still goes to the video folder, and no
        // per-directory folder is created for it.
        if (MediaTypes.isVideo(path)) {
            synchronized (mVideoLock) {
                mVideoFolder.getIndex().addPathToDir(VIDEO_DIR_PATH, path);
            }
        } else {
            // An image gets a folder keyed by its parent's absolute path. For example,
            // /sdcard/Foo/a.jpg yields key /sdcard/Foo and title Foo.
            File parent = rawFile.getParentFile();
            DirInfo fileIndex = new DirInfo();
            fileIndex.key = parent.getAbsolutePath();
            fileIndex.title = parent.getName();

            // The map lookup and the mDirs.contains check go through DirInfo equality, which
            // decides whether images that share a parent end up in one entry.
            FileIndex index = mFileDirsMap.get(fileIndex);
            if (index == null) {
                index = new FileIndex();
                mFileDirsMap.put(fileIndex, index);
            }
            index.addPath(path);
            synchronized (mDirLock) {
                if (!mDirs.contains(fileIndex)) {
                    mDirs.add(fileIndex);
                }
            }
            // The same DirInfo is appended once per unmatched image, so dirInfos can hold repeats
            // that buildFolders then passes to the Other group.
            dirInfos.add(fileIndex);
        }
    }

    private void buildFolders(List<FileSource> sources) {
        final String external = StorageUtils.isExternalMounted() ? StorageUtils.getExternalStoragePath() : null;
        final String secondary = StorageUtils.isSecondaryMounted() ? StorageUtils.getSecondaryStoragePath() : null;
        final List<String> volumes = StorageUtils.getVolumePaths();
        final List<DirInfo> folderOthers = new ArrayList<DirInfo>();
        final List<CacheEntry> folder = MediaStoreHelper.listAllMedia();
        // Each entry is tested against the sources in list order and stops at the first match, so
        // Camera, which is listed first, claims DCIM images before later sources.
        for (CacheEntry cacheEntry : folder) {
            if (!isMediaPath(cacheEntry.getPath())) {
                continue;
            }
            boolean added = false;
            for (FileSource dir : sources) {
                switch (dir.mode) {
                    // 绝对路径
                    case 2: {
                        added = addIfMatch(dir.tag, cacheEntry.getPath(), dir.getIndex());
                        break;
                    }
                    // 相对于各存储卷的路径
                    case 1: {
                        // When a volume list is available, only the volumes are tried, and the
                        // break leaves the switch before the external and secondary fallback. For
                        // example, volume /storage/emulated/0 with tag /DCIM is tested as
                        // /storage/emulated/0/DCIM.
                        if (volumes != null && volumes.size() >= 0) {
                            for (String path : volumes) {
                                if (!TextUtils.isEmpty(path) &&
                                        (addIfMatch(path + dir.tag, cacheEntry.getPath(), dir.getIndex()))) {
                                    added = true;
                                    break;
                                }
                            }
                            break;
                        }
                        // This fallback is reached only when there is no volume list; a match on
                        // either the external or the secondary path counts.
                        added = (!TextUtils.isEmpty(external) &&
                                (addIfMatch(external + dir.tag, cacheEntry.getPath(), dir.getIndex())));
                        added = (!TextUtils.isEmpty(secondary) &&
                                (addIfMatch(secondary + dir.tag, cacheEntry.getPath(), dir.getIndex()))
                                || added);
                        break;
                    }
                }
                if (added) {
                    break;
                }
            }
            if (!added) {
                addFolderForPath(cacheEntry.getPath(), folderOthers);
            }
        }
        // Sources are registered only after every entry has been distributed, so putFolder sorts
        // each index once it is complete.
        for (FileSource dir : sources) {
            putFolder(dir.getInfo(), dir.getIndex());
        }
        //将剩余路径加到分组中
        for (DirInfo dirInfo : folderOthers) {
            mOtherGroup.addDir(dirInfo);
        }
        final List<DirInfo> dirs = mOtherGroup.getDirs();
        if (dirs != null) {
            for (DirInfo dir : dirs) {
                FileIndex index = mFileDirsMap.get(dir);
                if (index != null && index.size() > 0) {
                    index.sort();
                }
            }
        }
        //视频文件夹排序
        synchronized (mVideoLock) {
            mVideoFolder.getIndex().sort();
        }
        //家庭相册
        synchronized (mFamilyDirLock) {
            // Marks the video folder as the family folder, which changes how removeFileFromFolder
            // treats deletions from it.
            mFamilyDirs.add(mVideoFolder.getInfo());
        }
        // Reports image and video totals once per build, after all indexes are filled.
        notifyCounts();
    }

    private static boolean isMediaPath(String path) {
        return !TextUtils.isEmpty(path) && (MediaTypes.isImage(path) || MediaTypes.isVideo(path));
    }

    /**
     * Any non-empty video path counts as a match and goes to the video folder, whatever the test
     * directory. Images match only when they lie inside test, and are then added under that
     * directory in the given index.
     */
    private boolean addIfMatch(String test, String media, FileIndex index) {
        boolean matched = false;
        if ((TextUtils.isEmpty(media) || TextUtils.isEmpty(test) || index == null)) {
            return false;
        }
        if (MediaTypes.isVideo(media)) {
            synchronized (mVideoLock) {
                mVideoFolder.getIndex().addPathToDir(VIDEO_DIR_PATH, media);
            }
            matched = true;
        } else if (FileUtils2.isInDirectory(test, media)) {
            matched = true;
            index.addPathToDir(test, media);
        }
        return matched;
    }

    private static boolean isEmptyArray(File[] files) {
        return files == null || files.length == 0;
    }

    /**
     * Removing a folder's last file drops the folder from both the map and mDirs. If files remain
     * but the removed file was the cover, the cover is cleared so updateCover can choose a new
     * one.
     */
    private void removeFile(DirInfo fileIndex, File file) {
        if (fileIndex == null || file == null) {
            return;
        }
        FileIndex index = mFileDirsMap.get(fileIndex);
        if (index != null) {
            index.removeFile(file);
            if (index.size() <= 0) {
                mFileDirsMap.remove(fileIndex);
                synchronized (mDirLock) {
                    mDirs.remove(fileIndex);
                }
            } else if (fileIndex.file != null && fileIndex.file.equals(file)) {
                fileIndex.file = null;
                mFileDirsMap.put(fileIndex, index);
            }
        }
    }

    /**
     * 是否为相机文件夹
     */
    public static boolean isCameraFolder(DirInfo fileIndex) {
        return equals(fileIndex, CAMERA_FOLDER);
    }

    /**
     * 是否为视频文件夹
     */
    public static boolean isVideosFolder(DirInfo item) {
        return equals(item, VIDEOS_FOLDER);
    }

    /**
     * 是否为壁纸文件夹
     */
    public static boolean isWallpaperFolder(DirInfo item) {
        return equals(item, WALLPAPER_FOLDER);
    }

    /**
     * True only when item is non-null and its key equals the reserved folder name exactly.
     */
    private static boolean equals(DirInfo item, String folder) {
        return item != null && !TextUtils.isEmpty(folder) && StringUtils.equalsNullSafe(item.key, folder);
    }

    private boolean isInFamilyFolders(DirInfo dirInfo) {
        if (dirInfo == null) {
            return false;
        }
        synchronized (mFamilyDirLock) {
            boolean found = false;
            if (mFamilyDirs != null) {
                for (DirInfo info : mFamilyDirs) {
                    if (dirInfo.equals(info)) {
                        found = true;
                        break;
                    }
                }
            }
            return found;
        }
    }

    /**
     * Empties the index map, the family, folder and group lists and the Other group's members.
     * Each is cleared under its own lock.
     */
    private void clearAll() {
        mFileDirsMap.clear();
        synchronized (mFamilyDirLock) {
            if (mFamilyDirs != null) {
                mFamilyDirs.clear();
            }
        }
        synchronized (mDirLock) {
            if (mDirs != null) {
                mDirs.clear();
            }
        }
        //清空分组信息
        synchronized (mGroupsLock) {
            if (mGroups != null) {
                mGroups.clear();
            }
        }
        synchronized (mOtherGroupLock) {
            mOtherGroup.getDirs().clear();
        }
    }

    /**
     * Creates the instance on first use; the private constructor does no work, so the folders stay
     * empty until initDefaultFolders runs.
     */
    public static AlbumManager getInstance() {
        synchronized (sManagerLock) {
            if (sManager == null) {
                sManager = new AlbumManager();
            }
            return sManager;
        }
    }

    private AlbumManager() {
    }

    /**
     * Returns a pair of video count and image count, or null when nothing is indexed. Only files
     * that still exist are counted, every non-video counts as an image, and a file listed in two
     * indexes is counted twice.
     */
    private Pair<Integer, Integer> countMedia() {
        final Collection<FileIndex> dirIndices = mFileDirsMap.values();
        Pair<Integer, Integer> result = null;
        if (dirIndices != null && dirIndices.size() > 0) {
            int video = 0, image = 0;
            for (final FileIndex dir : dirIndices) {
                final List<File> files = dir.getFiles();
                if (files == null || files.isEmpty()) {
                    continue;
                }
                for (File path : files) {
                    if (path == null) {
                        continue;
                    }
                    if (path.exists()) {
                        if (MediaTypes.isVideo(path.getAbsolutePath())) {
                            video++;
                        } else {
                            image++;
                        }
                    }
                }
            }
            result = new Pair<Integer, Integer>(video, image);
        }
        return result;
    }

    private void notifyCounts() {
        int imageCount = 0, videoCount = 0;
        final Pair<Integer, Integer> counts = countMedia();
        if (counts != null) {
            videoCount = counts.first;
            imageCount = counts.second;
        }
        Analytics.getInstance().reportMediaCounts(videoCount, imageCount);
    }

    /**
     * 按类型获取相册，不包括视频
     *
     * @param type  1 图片
     *              2 视频
     *              3 全部
     * @return 不同分类的相册列表
     */
    public List<DirGroup> getGroups(int type) {
        // Types 1 and 3 return the group list; type 2 returns null, so video-only views get no
        // groups.
        List<DirGroup> items = null;
        switch (type) {
            case 1:
            case 3:
                items = getGroupList();
                break;
        }
        return items;
    }

    public List<File> getFilesInDir(DirInfo folder, int filter) {
        if (folder == null) {
            return null;
        }
        FileIndex index = mFileDirsMap.get(folder);
        List<File> paths = null;
        if (index != null) {
            paths = index.getFiles();
            // Filter 3 returns the index's own list, and filters 1 and 2 return a filtered copy;
            // an empty folder gives null for those filters.
            if (filter != 3) {
                paths = filterFilesByType(paths, filter);
            }
        }
        return paths;
    }

    /**
     * Deletes the file from disk, then from the in-memory folders, the media store and the bitmap
     * cache under key, all under the manager lock. file must be non-null because its path is read
     * before any check.
     */
    public void deleteFile(DirInfo album, File file, String key) {
        synchronized (this) {
            String path = file.getAbsolutePath();
            mLogger.debug("delete, path=" + path);
            FileUtils2.deleteFileExcept(path, null);
            removeFileFromFolder(album, file);
            MediaStoreHelper.deleteFromMediaStore(path);
            BitmapCache.getInstance().remove(key);
        }
    }

    /**
     * Sorts the folder after adding. The folder must already be indexed or the call does nothing.
     */
    public void addFile(DirInfo album, String path) {
        addFileToFolder(album, path, true);
    }

    public String findDirPath(DirInfo folder, String file) {
        final FileIndex index = mFileDirsMap.get(folder);
        return index == null ? null : index.findDir(file);
    }

    /**
     * Type 3 returns a snapshot copy of every folder; types 1 and 2 return only folders holding at
     * least one file of that type, and grouped folders are included.
     */
    public List<DirInfo> getFolders(int type) {
        List<DirInfo> items = null;
        switch (type) {
            case 3:
                synchronized (mDirLock) {
                    items = new ArrayList<DirInfo>(mDirs);
                }
                break;
            default:
                items = getFoldersByType(type, false);
                break;
        }
        return items;
    }

    /**
     * For example, if the last refresh was at 1000 ms and a change was recorded at 1300 ms, then
     * 1300 > 1000 and a reload is scheduled at once; with no change since, nothing happens.
     */
    public void checkMediaChange() {
        mLogger.debug(String.format("checkMediaChange enter, lastMediaChangedTime=%d， " +
                "lastRefreshTime=%d", mLastMediaChangedTime.get(), mLastRefreshTime.get()));
        // A refresh runs only when a change was recorded after the last scheduled refresh.
        if (mLastMediaChangedTime.get() > mLastRefreshTime.get()) {
            scheduleRefresh(0);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so callers iterate it outside mGroupsLock.
     */
    public List<DirGroup> getGroupList() {
        synchronized (mGroupsLock) {
            return mGroups;
        }
    }

    /**
     * 按照类型获取相册，不包括分组中的相册
     *
     * @param type  1 图片
     *              2 视频
     *              3 全部
     * @return 不同分类的不在分组里面的相册列表
     */
    public List<DirInfo> getFoldersExcluding(int type) {
        List<DirInfo> items = null;
        switch (type) {
            case 3:
                synchronized (mDirLock) {
                    if (mDirs == null) {
                        return null;
                    }
                    items = new ArrayList<DirInfo>(mDirs);
                    synchronized (mGroupsLock) {
                        // Takes mGroupsLock inside mDirLock, the same order used by
                        // getFoldersByType through isInGroup.
                        if (mGroups != null && mGroups.size() >= 0) {
                            for (DirGroup group : mGroups) {
                                if (group != null) {
                                    items.removeAll(group.getDirs());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                items = getFoldersByType(type, true);
                break;
        }
        return items;
    }

    public boolean containsFile(DirInfo folder, String file) {
        final FileIndex dir = mFileDirsMap.get(folder);
        return dir != null && dir.hasDir(file);
    }

    public List<DirInfo> getAllFolders() {
        return getFolders(3);
    }

    /**
     * 获取所有相册，包括分组、壁纸、家庭相册、视频、相机、其他相册。
     *
     * @param type 1 图片
     *             2 视频
     *             3 全部
     * @return 全部相册列表
     */
    public List<DirInfo> getAllItems(int type) {
        final List<DirInfo> items = new ArrayList<DirInfo>();
        final List<DirInfo> folders = getFoldersExcluding(type);
        final List<DirGroup> dirGroups = getGroups(type);

        if (folders != null) {
            items.addAll(folders);
        }
        if (dirGroups != null) {
            items.addAll(dirGroups);
        }
        return items;
    }

    /**
     * Collects the getDirs entries of every index into one list, in map iteration order, so paths
     * shared by two indexes appear twice.
     */
    public List<String> getAllFilePaths() {
        List<String> paths = new ArrayList<String>();
        for (FileIndex index : mFileDirsMap.values()) {
            paths.addAll(index.getDirs());
        }
        return paths;
    }

    public List<File> getFilesInDir(DirInfo folder) {
        return getFilesInDir(folder, 3);
    }

    public DirInfo getVideoFolder() {
        synchronized (mVideoLock) {
            return mVideoFolder == null ? null : mVideoFolder.getInfo();
        }
    }

    /**
     * A folder counts as grouped if any group in mGroups reports it as a member, including the
     * Other group.
     */
    public boolean isInGroup(DirInfo dirInfo) {
        synchronized (mGroupsLock) {
            for (DirGroup info : mGroups) {
                if (info != null && info.hasDir(dirInfo)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Does nothing while any folder is indexed, which is why reload clears everything first.
     */
    public void initDefaultFolders() {
        synchronized (this) {
            if(hasFolders()) {
                return;
            }
            // init other group
            synchronized (mOtherGroupLock) {
                if(mOtherGroup != null){
                    mOtherGroup.key = OTHER_FOLDER;
                    AppContext.getContext();
                    mOtherGroup.title = "";
                }
            }
            synchronized (mGroupsLock) {
                // add other group to display
                synchronized (mOtherGroupLock) {
                    if(mOtherGroup != null && !mGroups.contains(mOtherGroup)) {
                        mGroups.add(mOtherGroup);
                    }
                }
            }

            // List order is match priority in buildFolders. Mode 1 tags are relative to each
            // storage volume and mode 2 tags are absolute. Videos and FamilyGallery use mode 0
            // with no path, so the switch never matches them and they receive files only through
            // the video routing.
            final List<FileSource> dirs = new ArrayList<FileSource>();
            //相机
            AppContext.getContext();
            dirs.add(new FileSource(CAMERA_FOLDER, "",
                    File.separator + Environment.DIRECTORY_DCIM, 1));
            //视频
            synchronized (mVideoLock) {
                AppContext.getContext();
                mVideoFolder = new FileSource(VIDEOS_FOLDER, "", null, 0);
                dirs.add(mVideoFolder);
            }
            //家庭相册
            synchronized (mFamilyFolderLock) {
                AppContext.getContext();
                mFamilyDir = new FileSource(FAMILY_FOLDER, "", null, 0);
                dirs.add(mFamilyDir);
            }
            //下载
            File file = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The download directory can be null, in which case addIfMatch rejects this source for
            // every entry.
            String download = file == null ? null : file.getAbsolutePath();
            AppContext.getContext();
            dirs.add(new FileSource("Download", "",
                    download, 2));
            //蓝牙
            AppContext.getContext();
            dirs.add(new FileSource("Bluetooth", "",
                    StorageUtils.BLUETOOTH_DIR, 1));
            //放大镜
            AppContext.getContext();
            dirs.add(new FileSource("Zoom", "",
                    StorageUtils.MAGNIFIER_DIR, 1));
            //微信
            AppContext.getContext();
            dirs.add(new FileSource("MicroMsg", "",
                    StorageUtils.WECHAT_DIR, 1));
            //美图秀秀
            AppContext.getContext();
            dirs.add(new FileSource("MTXX", "",
                    StorageUtils.MTXX_DIR, 1));
            //QQ
            AppContext.getContext();
            dirs.add(new FileSource("QQ", "",
                    StorageUtils.QQ_DIR, 1));
            //图片
            file = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            download = file == null ? null : file.getAbsolutePath();
            AppContext.getContext();
            dirs.add(new FileSource("Pictures", "",
                    download, 2));

            // The wallpaper source is added only when wallpapers are enabled, and it is not a
            // member of the Other group.
            if (WallpaperRegistry.isEnabled()) {
                AppContext.getContext();
                dirs.add(new FileSource(WALLPAPER_FOLDER, "", WallpaperRegistry.WALLPAPER_DIR, 2));
            }

            buildFolders(dirs);
        }
    }

    /**
     * A folder's cover becomes the first non-empty file in its sorted index and is left as it is
     * when none qualifies. A group fills in missing member covers recursively and takes the first
     * member cover that is non-empty.
     */
    public void updateCover(DirInfo album) {
        if (album == null) {
            return;
        }
        if (album instanceof DirGroup) {
            DirGroup group = (DirGroup) album;
            List<DirInfo> dirs = group.getDirs();
            if (dirs == null || dirs.size() <= 0) {
                return;
            }
            for (DirInfo dir : dirs) {
                if (dir == null) {
                    continue;
                }
                if (!FileUtils2.isNonEmptyFile(dir.file)) {
                    updateCover(dir);
                }
                if (FileUtils2.isNonEmptyFile(dir.file)) {
                    group.file = dir.file;
                    break;
                }
            }
        } else {
            FileIndex index = mFileDirsMap.get(album);
            if (index != null) {
                List<File> files = index.getFiles();
                if (files == null || files.size() <= 0) {
                    return;
                }
                for (File file : files) {
                    if (FileUtils2.isNonEmptyFile(file)) {
                        album.file = file;
                        break;
                    }
                }
            }
        }
    }

    public boolean hasFolders() {
        return !mFileDirsMap.isEmpty();
    }

    /**
     * Always records the change time first, so a skipped event is still seen by checkMediaChange.
     */
    public void onMediaChanged() {
        mLogger.debug("onMediaChanged enter");
        mLastMediaChangedTime.set(System.currentTimeMillis());
        // Change events less than REFRESH_DELAY_MS after the last refresh are left for
        // checkMediaChange, so a burst of events schedules nothing. Outside the foreground nothing is
        // scheduled either, and the newer mLastMediaChangedTime is left for checkMediaChange to
        // act on later.
        if (System.currentTimeMillis() - mLastRefreshTime.get() <= REFRESH_DELAY_MS) {
            mLogger.debug("onMediaChanged less than refresh delay");
        } else if (AppContext.isAppInForeground()) {
            scheduleRefresh(0);
        }
    }

    /**
     * Clears bitmaps and every index without rebuilding; folders stay empty until
     * initDefaultFolders or reload runs.
     */
    public void clearCache() {
        synchronized (this) {
            BitmapCache.getInstance().clear();
            clearAll();
        }
    }

    /**
     * The order matters: clearAll empties the map so initDefaultFolders will not return early, and
     * listeners are told only after the rebuild.
     */
    public void reload() {
        synchronized (this) {
            mLogger.debug("reload enter");
            clearAll();
            initDefaultFolders();
            notifyListeners();
        }
    }

    /**
     * Builds a standalone album for the directory containing file, without touching the manager's
     * maps. The root directory is scanned even if hidden, while hidden descendants are skipped,
     * and media in subdirectories are included. The returned list is the sorted index's file list.
     */
    public static Pair<DirInfo, List<File>> scanFolder(Context context, String file) {
        final String path = FileUtils2.getParentDirectory(file);
        final DirInfo folder = new DirInfo();
        folder.title = "";
        folder.key = path;
        FileIndex index = new FileIndex();
        ArrayList<File> files = new ArrayList<File>();
        scanFiles(new File(path), files, true);
        index.addFilesToDir(path, files);
        index.sort();
        return new Pair<DirInfo, List<File>>(folder, index.files);
    }
}
