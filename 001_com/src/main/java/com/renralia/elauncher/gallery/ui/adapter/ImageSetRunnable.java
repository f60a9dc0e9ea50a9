/*
 * Runnable that puts a loaded bitmap on the gallery item whose photo tag matches the one captured
 * at bind time. A view recycled for another position carries a new tag and is not found, so it is
 * not overwritten.
 */
package com.renralia.elauncher.gallery.ui.adapter;

import android.graphics.Bitmap;

import com.renralia.elauncher.gallery.component.widget.SyvariaLoadingView;
import com.syvaria.gallery.widget.MyImageView;

class ImageSetRunnable implements Runnable {
    final ImageLoadCallback callback;
    final Object bitmap;

    ImageSetRunnable(ImageLoadCallback imageLoadCallback, Object bitmap) {
        this.callback = imageLoadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MyImageView photoView = (MyImageView) this.callback.adapter.gallery.findViewWithTag(this.callback.photoTag);
        if (this.bitmap != null && photoView != null) {
            photoView.setImageBitmap((Bitmap) this.bitmap);
        }
        // The loading indicator is switched off even when the bitmap is null, so a failed load
        // does not leave it running.
        SyvariaLoadingView loadingView = (SyvariaLoadingView) this.callback.adapter.gallery.findViewWithTag(this.callback.loadingTag);
        if (loadingView != null) {
            loadingView.setLoading(false);
        }
    }
}
