/*
 * Adapter for a Gallery widget that shows one thumbnail per file. Each item is filled from
 * BitmapCache when its bitmap is already cached; otherwise a request is queued on the ImageTask
 * worker. The request's ImageLoadCallback finds the item's views again through the position tags
 * set in getView, so a late result lands only on a view still bound to that position. After each
 * bind the neighbouring items are prefetched. getCount, getItem, cacheItem, setImages and
 * getView's range check hold the private lock while touching the list.
 */
package com.renralia.elauncher.gallery.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.renralia.elauncher.gallery.component.widget.SyvariaLoadingView;
import com.renralia.elauncher.gallery.imagecache.BitmapCache;
import com.renralia.haolauncher.R;
import com.syvaria.gallery.album.ImageTask;
import com.syvaria.gallery.core.model.Request;
import com.syvaria.gallery.core.model.ThumbnailKey;
import com.syvaria.gallery.widget.MyImageView;

import java.io.File;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
    /**
     * Package-visible so that ImageSetRunnable can look up item views by tag inside it.
     */
    Gallery gallery;
    private int imageSize;
    private List<File> images;
    private final byte[] lock = new byte[0];
    private Context context;

    static class GalleryViewHolder {
        SyvariaLoadingView loadingView;
        MyImageView photo;

        GalleryViewHolder() {
        }
    }

    public GalleryImageAdapter(Context context, int imageSize, Gallery gallery) {
        this.context = context;
        this.imageSize = imageSize;
        this.gallery = gallery;
    }

    private void cacheItem(int position) {
        synchronized (this.lock) {
            if (this.images != null) {
                if (this.images.size() != 0) {
                    if (position >= 0 && position < this.images.size()) {
                        BitmapCache.getInstance().loadAsync(buildRequest(this.images.get(position).getAbsolutePath()));
                    }
                }
            }
        }
    }

    private void cacheNeighbors(int position) {
        cacheItem(position - 1);
        cacheItem(position + 1);
    }

    @Override
    public int getCount() {
        int count;
        synchronized (this.lock) {
            // A null list counts as zero items, unlike FlipViewAdapter, which reports one.
            if (this.images == null) {
                count = 0;
            } else {
                count = this.images.size();
            }
        }
        return count;
    }

    /**
     * Returns the file at the wrapped position, or null when there is no item or the item is not a
     * File.
     */
    public File getFileAt(int position) {
        File file = null;
        Object itemImage = getItem(position);
        if (itemImage != null && (itemImage instanceof File)) {
            file = (File) itemImage;
        }
        return file;
    }

    public ThumbnailKey buildRequest(String key) {
        // Uses the same fixed quality and orientation as FlipViewAdapter's keys.
        return createRequest(key, this.imageSize, 70, true);
    }

    public ThumbnailKey createRequest(String key, int size, int quality, boolean orientation) {
        return new ThumbnailKey(key, size, false, true, 1, true, quality, orientation);
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        int wPosition = wrapPosition(position);
        synchronized (this.lock) {
            if (this.images != null && wPosition >= 0) {
                if (wPosition < this.images.size()) {
                    item = this.images.get(wPosition);
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public int wrapPosition(int position) {
        int count = getCount();
        if (count > 0) {
            // Example: position 12 with 5 images gives index 2, and no images gives -1.
            return position % count;
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GalleryViewHolder holder;
        int i = position;
        View convertView = view;
        if (convertView == null || !(convertView.getTag() instanceof GalleryViewHolder)) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.syvaria_item_gallery, null);
            holder = new GalleryViewHolder();
            holder.photo = (MyImageView) convertView.findViewById(R.id.iv_photo);
            holder.loadingView = (SyvariaLoadingView) convertView.findViewById(R.id.loading_view);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        // Every bind clears the image and rewrites the tags, so a recycled view stops matching its
        // old position's tags before any late result for that position arrives.
        holder.photo.setImageBitmap(null);
        String photoTag = "p" + i;
        holder.photo.setTag(photoTag);
        holder.loadingView.setLoading(false);
        String loadingViewTag = "loadingView" + i;
        holder.loadingView.setTag(loadingViewTag);
        // After the range check below this equals position.
        int wPosition = wrapPosition(position);
        synchronized (this.lock) {
            if (this.images == null) {
                GalleryViewHolder galleryViewHolder = (GalleryViewHolder) convertView.getTag();
                return convertView;
            }
            if (i < 0 || i >= this.images.size()) {
                return convertView;
            }
        }
        File imagefile = this.images.get(wPosition);
        if (imagefile != null) {
            ThumbnailKey key = buildRequest(imagefile.getAbsolutePath());
            // Cache hit: the bitmap is set at once. Cache miss: the loading icon is shown and a
            // request carrying this bind's tags is queued.
            Bitmap loadedBitmap = BitmapCache.getInstance().getCachedBitmap(key);
            if (loadedBitmap != null) {
                holder.photo.setImageBitmap(loadedBitmap);
            } else {
                holder.loadingView.setIconVisible(true);
                Request request = new Request<>(key, new ImageLoadCallback(this, photoTag, loadingViewTag));
                ImageTask.startWorker().enqueue(request);
            }
        }
        // Only the items directly before and after are prefetched, and there is no wrap at either
        // end.
        cacheNeighbors(wPosition);
        return convertView;
    }

    public void setImages(List<File> files) {
        // Takes the same lock as getView's null and range checks, so the list cannot be swapped
        // between those two checks.
        synchronized (this.lock) {
            this.images = files;
        }
    }
}
