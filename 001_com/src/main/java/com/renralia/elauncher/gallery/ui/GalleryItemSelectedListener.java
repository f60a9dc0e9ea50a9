package com.renralia.elauncher.gallery.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * On selection it stores getCurrentPosition as currentIndex, updates the page number from the
 * adapter index position, and clears loading.
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PhotoGalleryActivity activity;

    GalleryItemSelectedListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        PhotoGalleryActivity photoGalleryActivity = this.activity;
        photoGalleryActivity.currentIndex = photoGalleryActivity.getCurrentPosition();
        this.activity.updatePageNumber(position);
        this.activity.loading = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
