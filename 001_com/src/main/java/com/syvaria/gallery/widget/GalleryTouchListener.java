package com.syvaria.gallery.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch-zoom touch listener for CustomGallery. It measures the distance between two fingers and
 * scales the gallery's selected MyImageView in proportion to how far that distance has changed.
 */
class GalleryTouchListener implements View.OnTouchListener {
    /**
     * Finger distance at the first two-finger move after ACTION_DOWN; 0 means the baseline has not
     * been taken yet.
     */
    float startDistance;
    /**
     * Scale of the image at ACTION_DOWN; each pinch step multiplies this value, not the previous
     * step's result, so errors do not build up.
     */
    float startScale;
    final CustomGallery gallery;

    GalleryTouchListener(CustomGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gallery.log.info("onTouch action=" + event.getAction());
        View view = gallery.getSelectedView();
        if (view instanceof MyImageView) {
            gallery.selectedImage = (MyImageView) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startDistance = 0;
                // The baseline distance is taken on the first two-finger move, not on the second
                // finger going down, since ACTION_POINTER_DOWN is not examined.
                startScale = gallery.selectedImage.getScale();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getPointerCount() == 2) {

                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float newDistance = (float) Math.sqrt(x * x + y * y);
                    if (startDistance == 0) {
                        startDistance = newDistance;
                    } else {
                        // For example, fingers starting 200 px apart and now 300 px apart, from a
                        // start scale of 1.0, give 1.5. The zoom pivots on the midpoint between
                        // the fingers, and zoomTo keeps the result within the image's range.
                        float scale = newDistance / startDistance;
                        float newScale = scale * startScale;
                        gallery.selectedImage.zoomTo(newScale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                }
            }
        }
        // Returning false lets the gallery's own onTouchEvent still receive every event, so
        // scrolling and double taps keep working during a pinch.
        return false;
    }
}
