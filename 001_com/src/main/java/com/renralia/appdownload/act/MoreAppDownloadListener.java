/*
 * Download callbacks tied to one AppItem and its list index in MoreAppACT. Each callback checks
 * whether the item at the stored index still carries the reported appId, which arrives as
 * packageName. When it does not, the callback searches by appId and copies that row's id into the
 * bound item, so provider updates and list writes hit the right row. It then writes download flags
 * to the provider, puts the item back into the activity's apps list and posts 100 on start, 101 on
 * progress or 102 on completion to uiHandler.
 */
package com.renralia.appdownload.act;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.view.AppItem;

class MoreAppDownloadListener implements com.renralia.appdownload.online.DownloadListener {
    final MoreAppACT mAct;
    final int mIndex;
    final AppItem mApp;

    MoreAppDownloadListener(MoreAppACT act, int index, AppItem app) {
        mAct = act;
        mIndex = index;
        mApp = app;
    }

    @Override
    public void onProgress(Context context, String packageName, long currentSize,
                           long totalSize) {
        // An empty or null list is refilled from the adapter; an exception while doing so is only
        // printed.
        int index = mIndex;
        try {
            if (mAct.apps == null || mAct.apps.size() == 0) {
                mAct.apps = mAct.appAdapter.getItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAct.apps != null && mAct.apps.size() > 0) {
            // Example: with mIndex 3 and only two items, or a different appId at index 3, a search
            // runs. If no match is found, callbacks for this appId are removed and nothing is
            // written.
            if (mIndex >= mAct.apps.size() || !packageName.equals(mAct.apps.get(mIndex).appId)) {
                index = mAct.findIndexByAppId(packageName);
                if (index == -1) {
                    mAct.appManager.removeCallbackFor(packageName);
                    return;
                } else {
                    mApp.id = mAct.apps.get(index).id;
                }
            }
        }

        mApp.progress = currentSize;
        // Progress is saved only while the item is flagged as downloading, and each save also
        // clears the pause flag.
        if (mApp.isDownloading) {
            // store the current progress
            ContentValues cv = new ContentValues();
            cv.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
            cv.put(VirtualAppColumns.PROGRESS, currentSize);
            cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
            Uri itemUri = VirtualAppColumns.buildItemUri(mApp.id, false);
            context.getContentResolver().update(itemUri, cv, "appid = ?", new String[]{packageName});
        }
        if (mAct.apps != null && mAct.apps.size() > index) {
            mAct.apps.set(index, mApp);
        }
        mAct.uiHandler.sendEmptyMessage(101);
    }

    @Override
    public void onStart(Context context, String packageName, long currentSize,
                        long totalSize) {
        mApp.progress = currentSize;
        int index = mIndex;
        if (mAct.apps != null && mAct.apps.size() > 0) {
            if (mIndex >= mAct.apps.size() || !packageName.equals(mAct.apps.get(mIndex).appId)) {
                index = mAct.findIndexByAppId(packageName);
                if (index == -1) {
                    return;
                } else {
                    mApp.id = mAct.apps.get(index).id;
                }
            }

        }

        // Only the first start changes the flag and writes the row, so repeated onStart calls do
        // not update the provider again.
        if (!mApp.isDownloading) {
            mApp.isDownloading = true;
            ContentValues cv = new ContentValues();
            cv.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
            cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
            Uri itemUri = VirtualAppColumns
                    .buildItemUri(mApp.id, false);
            context.getContentResolver().update(itemUri, cv, "appid=?", new String[]{packageName});
        }

        if (mAct.apps != null && mAct.apps.size() == 0) {
            mAct.apps = mAct.appAdapter.getItems();
        }
        if (mAct.apps != null && mAct.apps.size() > index) {
            mAct.apps.set(index, mApp);
        }
        mAct.uiHandler.sendEmptyMessage(100);

    }

    @Override
    public void onComplete(Context context, String packageName, String url,
                           boolean succeed, boolean isCanceled, boolean needNetConnected) {
        int index = mIndex;
        if (mAct.apps == null) {
            return;
        }
        // When mIndex is out of range, no search runs; index stays mIndex and the size check below
        // skips the list write.
        if (mAct.apps.size() > 0 && mAct.apps.size() > mIndex) {
            if (!packageName.equals(mAct.apps.get(mIndex).appId)) {
                index = mAct.findIndexByAppId(packageName);
                if (index == -1) {
                    return;
                }
                mApp.id = mAct.apps.get(index).id;
            }
        }
        ContentValues cv = new ContentValues();
        // Success or needNetConnected ends the download and clears its progress; any other outcome
        // marks it paused so it can be resumed.
        if ((succeed || needNetConnected)) {
            mApp.isDownloading = false;
            cv.put(VirtualAppColumns.IS_SHOW_PROGRESS, 0);
            cv.put(VirtualAppColumns.PROGRESS, 0);
        } else {
            mApp.isPaused = true;
            cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 1);
        }
        Uri itemUri = VirtualAppColumns.buildItemUri(mApp.id, false);
        context.getContentResolver()
                .update(itemUri, cv, " appid = ? ", new String[]{packageName});
        if (mAct.apps != null && mAct.apps.size() > index) {
            mAct.apps.set(index, mApp);
        }
        mAct.uiHandler.sendEmptyMessage(102);

    }
}
