/*
 * Album-change callback for PhotoGalleryActivity that posts a DataChangedRunner, built from this
 * listener, onto the shared app handler instead of working on the thread that reported the change.
 */
package com.renralia.elauncher.gallery.ui;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.callback.Action;

class ReloadListener implements Action {
    final PhotoGalleryActivity activity;

    ReloadListener(PhotoGalleryActivity activity){
        this.activity=activity;
    }

    @Override
    public void execute() {
        AppContext.getHandler().post(
                new DataChangedRunner(this));
    }

}
