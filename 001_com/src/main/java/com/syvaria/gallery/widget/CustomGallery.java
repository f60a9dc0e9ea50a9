/*
 * A Gallery that pages through items whose selected view can be a zoomable MyImageView.
 * GalleryTouchListener handles pinch zoom and writes into the shared selectedImage field. onScroll
 * decides, drag by drag, whether to pan the zoomed image or scroll the gallery. When the finger
 * lifts, onTouchEvent eases any vertical gap at the top or bottom edge back into place. A double
 * tap switches between the fitted scale and scale 1. Fling paging is switched off. Only the
 * two-argument constructor sets up the context, the gesture detector and the touch listener that
 * the other methods use.
 */
package com.syvaria.gallery.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.util.DisplayUtils;

public class CustomGallery extends Gallery {

    /**
     * Package-visible so GalleryTouchListener can write to the same log.
     */
    final FileLogger log = FileLogger.create(getClass().getSimpleName());

    private Context context;
    private GestureDetector gestureDetector;

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The MyImageView currently under the user's finger, refreshed from getSelectedView on each
     * gesture; GalleryTouchListener also assigns it.
     */
    MyImageView selectedImage;

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Every event from onTouchEvent is fed to this detector so that double taps are recognised
        // alongside the Gallery's own handling.
        gestureDetector = new GestureDetector(new DoubleTapListener());
        setOnTouchListener(new GalleryTouchListener(this));
    }

    public CustomGallery(Context context) {
        super(context);
    }

    /**
     * Returning false without calling super keeps a fast swipe from flinging the gallery on to
     * another item.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * A positive distanceX means the finger moved left. When the scaled image fits the screen, the
     * drag scrolls the gallery. Otherwise the image is panned by the opposite of the drag until
     * its edge on the side being revealed reaches the screen edge; after that, the gallery
     * scrolls. A drag with distanceX of exactly zero neither pans nor scrolls a zoomed image.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
        log.info("onScroll e1=" + e1.getAction() + ", e2=" + e2.getAction() + ", x=" + distanceX + ", y=" + distanceY);
        View view = getSelectedView();

        if (view instanceof MyImageView) {

            selectedImage = (MyImageView) view;

            // Of the nine matrix values, index 2 is the x translation (the image's left edge on
            // screen) and index 5 is the y translation.
            float[] value = new float[9];
            Matrix m = selectedImage.getImageMatrix();
            m.getValues(value);


            float width = selectedImage.getImageWidth() * selectedImage.getScale();
            float height = selectedImage.getImageHeight() * selectedImage.getScale();
            // The image size is the bitmap size times the absolute scale. For example, a 1000 px
            // wide bitmap at scale 1.5 is 1500 px wide, which is wider than a 1080 px screen, so
            // the image is panned rather than the gallery scrolled.
            if ((int) width <= DisplayUtils.getRotatedWidth(this.context) && (int) height <= DisplayUtils.getRotatedHeight(this.context)) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                float left = value[2];
                float right = width + left;

                Rect r = new Rect();

                selectedImage.getGlobalVisibleRect(r);

                // Dragging left. If the view's visible rect starts right of the screen's left
                // edge, the gallery is already part-way to the next item, so it keeps scrolling.
                if (distanceX > 0) {
                    if (r.left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        // With the image 1500 px wide and left at -500, right is 1000, which is
                        // inside a 1080 px screen, so there is nothing left to reveal and the
                        // gallery scrolls instead.
                        if (right < DisplayUtils.getRotatedWidth(this.context)) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            // The matrix moves opposite to the scroll distance so that the image
                            // follows the finger, vertically as well.
                            selectedImage.translateMatrix(-distanceX, -distanceY);
                        }
                    }
                }

                // Dragging right, mirrored: the gallery scrolls once the view's right edge is
                // inside the screen or the image's left edge has already come in from the left.
                if (distanceX < 0) {
                    if (r.right < DisplayUtils.getRotatedWidth(this.context)) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        if (left > 0) {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        } else {
                            selectedImage.translateMatrix(-distanceX, -distanceY);
                        }
                    }
                }
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        log.info("onTouchEvent action=" + event.getAction());
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        // After the finger lifts, a zoomed image whose top edge has moved down, or whose bottom
        // edge has moved up, inside the screen is eased back over 200 ms. Horizontal gaps are not
        // corrected here.
        case MotionEvent.ACTION_UP:
            View view = getSelectedView();

            if (view instanceof MyImageView) {

                selectedImage = (MyImageView) view;

                float width = selectedImage.getImageWidth() * selectedImage.getScale();
                float height = selectedImage.getImageHeight() * selectedImage.getScale();
                if ((int) width <= DisplayUtils.getRotatedWidth(this.context) && (int) height <= DisplayUtils.getRotatedHeight(this.context)) {

                } else {
                    float[] value = new float[9];
                    Matrix m = selectedImage.getImageMatrix();
                    m.getValues(value);

                    float top = value[5];
                    float botton = top + height;
                    // A positive top means empty space above the image, so the image is moved up
                    // by exactly that amount.
                    if (top > 0) {
                        selectedImage.animateFlingY(-top, 200);
                    }

                    Log.i("manga", "bottom:" + botton);
                    // For example, with top -300 and a scaled height of 2000, bottom is 1700; on a
                    // 1920 px screen the image is moved down by 220.
                    if (botton < DisplayUtils.getRotatedHeight(this.context)) {
                        selectedImage.animateFlingY(DisplayUtils.getRotatedHeight(this.context) - botton, 200);
                    }
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * On a double tap, a zoomed-in image is animated back to its fitted minimum scale; otherwise
     * it is zoomed to scale 1, which zoomTo clamps to the image's allowed range. Either zoom turns
     * about the screen centre over 200 ms. It always reports the tap as handled.
     */
    private class DoubleTapListener extends
      GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            log.info("onDoubleTap action=" + e.getAction());
            View view = getSelectedView();
            if (view instanceof MyImageView) {
                selectedImage = (MyImageView) view;
                if (selectedImage.getScale() > selectedImage.getMinScale()) {
                    selectedImage.animateZoomTo(selectedImage.getMinScale(),
                      DisplayUtils.getRotatedWidth(CustomGallery.this.context) / 2.0f,
                      DisplayUtils.getRotatedHeight(CustomGallery.this.context) / 2.0f,
                      200);
                } else {
                    selectedImage.animateZoomTo(1,
                      DisplayUtils.getRotatedWidth(CustomGallery.this.context) / 2.0f,
                      DisplayUtils.getRotatedHeight(CustomGallery.this.context) / 2.0f,
                      200);
                }
            }
            return true;
        }
    }

}
