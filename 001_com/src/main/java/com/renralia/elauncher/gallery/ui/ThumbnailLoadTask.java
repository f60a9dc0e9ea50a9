/*
 * Background task that loads one thumbnail's bitmap through BitmapCache in doInBackground and sets
 * it on the given view in onPostExecute, which runs on the main thread. The view must be a
 * MyImageView, because the result is cast to one before use. A null result leaves the view's
 * current image as it was.
 */
package com.renralia.elauncher.gallery.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.renralia.elauncher.gallery.imagecache.BitmapCache;
import com.syvaria.gallery.core.model.ThumbnailKey;
import com.syvaria.gallery.widget.MyImageView;

class ThumbnailLoadTask extends AsyncTask {
    final PhotoGalleryActivity activity;
    final ThumbnailKey item;
    final View view;

    ThumbnailLoadTask(PhotoGalleryActivity activity, ThumbnailKey item, View view) {
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return BitmapCache.getInstance().loadBitmap(this.item);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Bitmap bitmap = (Bitmap) o;
        if (bitmap != null) {
            ((MyImageView) this.view).setImageBitmap(bitmap);
            Object[] objArr = new Object[]{Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight())};
        }
    }
}
