/*
 * Request callback that does not touch views itself. It posts the bitmap, wrapped in an
 * ImageSetRunnable, to AppContext's handler, and keeps the adapter and the two view tags that the
 * runnable needs.
 */
package com.renralia.elauncher.gallery.ui.adapter;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.callback.Callback;

class ImageLoadCallback implements Callback {
    final GalleryImageAdapter adapter;
    final String photoTag;
    final String loadingTag;

    ImageLoadCallback(GalleryImageAdapter galleryImageAdapter, String photoTag, String loadingTag) {
        this.adapter = galleryImageAdapter;
        this.photoTag = photoTag;
        this.loadingTag = loadingTag;
    }

    @Override
    public void accept(Object bitmap) {
        AppContext.getHandler().post(new ImageSetRunnable(this, bitmap));
    }
}
