/*
 * Page-change listener that hands each newly selected page's position and view to the activity's
 * loadFullImage method.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

import com.syvaria.gallery.widget.PicGallery;

class PicGalleryItemListener implements PicGallery.OnPageChangeListener {
    final PhotoGalleryActivity activity;

    PicGalleryItemListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position, View view) {
        this.activity.loadFullImage(position, view);
    }
}
