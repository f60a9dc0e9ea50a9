package com.renralia.elauncher.gallery.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.renralia.elauncher.gallery.util.GroupFilter;
import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.cache.BitmapCache;
import com.syvaria.gallery.core.model.DirInfo;
import com.syvaria.gallery.core.model.ThumbnailKey;

import java.io.File;
import java.util.List;

/**
 * Background task that deletes imageFile from every album group whose file list holds that same
 * File object. It then removes the file's thumbnail entry from the bitmap cache.
 */
class ImageGroupTask extends AsyncTask {
    final PhotoGalleryActivity activity;
    final File imageFile;

    ImageGroupTask(PhotoGalleryActivity activity, File imageFile) {
        this.activity = activity;
        this.imageFile = imageFile;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String key = imageFile.getAbsolutePath();
        ThumbnailKey imageKey = this.activity.adapter.buildRequest(key);
        List<DirInfo> tempGroups = GroupFilter.getGroups(this.activity);
        if (tempGroups != null) {
            int i = 0;
            while (i < tempGroups.size()) {
                Log.i("jianyigallery", "mImgs.addAll-i:" + i);
                DirInfo tempGroup = tempGroups.get(i);
                List<File> groupList = PhotoGalleryActivity.copyList(AlbumManager.getInstance().getFilesInDir(tempGroup, 3));
                int j = 0;
                // A group whose folder is no longer indexed has no files.
                while (groupList != null && j < groupList.size()) {
                    // Identity check: only the very same File instance counts as a match
                    if (groupList.get(j) == this.imageFile) {
                        Log.i("jianyigallery", "tempGroup.name:" + tempGroup.key + ", tempGroup.tpcal:" + tempGroup.file);
                        AlbumManager.getInstance().deleteFile(tempGroup, this.imageFile, imageKey.getKey());
                    }
                    j++;
                }
                i++;
            }
        }
        // The entry is removed under the key loadThumbnail returns for this path, so the next
        // display builds the thumbnail again.
        ThumbnailKey thumbnailkey = this.activity.loadThumbnail(key);
        BitmapCache.getInstance().remove(thumbnailkey.getKey());
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Exceptions while finishing are printed, not rethrown.
        try {
            // The deleting flag is cleared under deleteLock, so code reading it under that lock
            // sees the update.
            synchronized (this.activity.deleteLock) {
                this.activity.deleting = false;
            }
            this.activity.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
