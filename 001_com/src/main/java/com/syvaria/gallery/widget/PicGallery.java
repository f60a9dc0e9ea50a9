package com.syvaria.gallery.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.util.DisplayUtils;

/**
 * 图片浏览的Gallery
 */
public class PicGallery extends Gallery {

    /**
     * Means no inner image-view id is set, so only a selected view that is itself a MyImageView is
     * used.
     */
    public static final int INVALID_ID = View.NO_ID;

    private GestureDetector gestureDetector;
    private OnPageChangeListener pageChangeListener;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * When true at finger-up, the page-change listener is told about the selected item; it is
     * cleared once reported.
     */
    boolean pendingPageChange;
    /**
     * Scratch array for reading the image matrix in onScroll.
     */
    float[] matrixValues = new float[9];
    /**
     * Last MyImageView found under the selection. It stays as it is when a later lookup finds
     * none, so gestures keep acting on the previous image.
     */
    MyImageView currentImage;
    /**
     * Arrow key queued by onScroll to change page on finger-up; -1 means nothing is queued.
     */
    int pendingKeyCode = -1;
    /**
     * Id used to find a MyImageView inside a selected item view that is a container.
     */
    int imageViewId = INVALID_ID;

    public PicGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Pinch zoom is attached only in this constructor; the other two do not install a touch
        // listener.
        setOnTouchListener(new PinchZoomListener(this));
    }

    private Context context;

    public PicGallery(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fling is disabled; page changes go through the key queued in onScroll instead.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Finds the MyImageView either as the selected view or inside it, through imageViewId. When
     * the image fits the view, a horizontal drag of more than 21 px queues a page change. A zoomed
     * image is then panned, or the gallery is scrolled, depending on which edges have been
     * reached. A positive distanceX or distanceY means the finger moved left or up.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        View view =  getSelectedView();
        if (view != null) {
            if (view instanceof MyImageView) {
                currentImage = (MyImageView) view;
            } else if (imageViewId > 0) {
                view = view.findViewById(imageViewId);
                if (view != null && view instanceof MyImageView) {
                    currentImage = (MyImageView) view;
                }
            }
        }
        if (currentImage != null) {
            float horizontal = getHorizontalDistance(e1,e2);
            // minimum horizontal distance before a page switch is queued
            float minSwipeDistance = 21;
            boolean fitsView = (int) (currentImage.getImageWidth() * currentImage.getScale()) <= getViewWidth()
                    && (int) (currentImage.getImageHeight() * currentImage.getScale()) <= getViewHeight();
            // Moving right queues DPAD_LEFT (previous item) and moving left queues DPAD_RIGHT
            // (next item). A later, longer drag in the other direction overwrites the queued key.
            if (fitsView && isMovingRight(e1,e2) && horizontal > minSwipeDistance) {
                pendingKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            } else if (fitsView && !isMovingRight(e1,e2) && horizontal > minSwipeDistance) {
                pendingKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }

            Matrix m = currentImage.getImageMatrix();
            m.getValues(matrixValues);

            float width = currentImage.getImageWidth() * currentImage.getScale();
            float height = currentImage.getImageHeight() * currentImage.getScale();
            // The size check uses the screen size with its axes swapped for orientation, not the
            // view's measured size.
            if ((int) width <= getViewWidth() && (int) height <= getViewHeight()) {
                super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                float left = matrixValues[2];
                float right = width + left;
                float top = matrixValues[5];
                float bottom = height + top;

                Rect r = new Rect();

                currentImage.getGlobalVisibleRect(r);

                if (distanceX > 0) {
                    // Dragging left while the gallery is already mid-scroll or the image's right
                    // edge is inside the screen: the gallery scrolls, unless the image still has
                    // room to move on the vertical axis being dragged. In that case the image is
                    // panned so that vertical movement is not lost.
                    if (r.left > 0 || right < getViewWidth()) {
                        if (distanceY > 0) {
                            if (bottom <= getViewHeight()) {
                                super.onScroll(e1, e2, distanceX, distanceY);
                            } else {
                                currentImage.translateMatrix(-distanceX, -distanceY);
                            }

                        } else if (distanceY < 0) {
                            if (top >= 0) {
                                super.onScroll(e1, e2, distanceX, distanceY);
                            } else {
                                currentImage.translateMatrix(-distanceX, -distanceY);
                            }
                        } else {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    } else {
                        // The image can still reveal more on its right, so it follows the finger
                        // on both axes.
                        currentImage.translateMatrix(-distanceX, -distanceY);
                    }
                } else if (distanceX < 0) {
                    // Mirror of the left-drag case for a drag to the right, using the view's right
                    // edge and the image's left edge.
                    if (r.right < getViewWidth() || left > 0) {
                        if (distanceY > 0) {
                            if (bottom <= getViewHeight()) {
                                super.onScroll(e1, e2, distanceX, distanceY);
                            } else {
                                currentImage.translateMatrix(-distanceX, -distanceY);
                            }

                        } else if (distanceY < 0) {
                            if (top >= 0) {
                                super.onScroll(e1, e2, distanceX, distanceY);
                            } else {
                                currentImage.translateMatrix(-distanceX, -distanceY);
                            }
                        } else {
                            super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    } else {
                        currentImage.translateMatrix(-distanceX, -distanceY);
                    }
                }
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        return false;
    }

    private float getHorizontalDistance(final MotionEvent e1, final MotionEvent e2) {
        return Math.abs(e2.getX() - e1.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                View view = getSelectedView();
                if (view != null) {
                    if (view instanceof MyImageView) {
                        currentImage = (MyImageView) view;
                    } else if (imageViewId > 0) {
                        view = view.findViewById(imageViewId);
                        if (view != null && view instanceof MyImageView) {
                            currentImage = (MyImageView) view;
                        }
                    }
                }
                if (currentImage == null) {
                    return super.onTouchEvent(event);
                }

                // The queued arrow key is replayed through onKeyDown with no KeyEvent, so the
                // gallery moves by one item only when the finger lifts; the queue is then cleared.
                if (pendingKeyCode != -1) {
                    onKeyDown(pendingKeyCode, null);
                    pendingKeyCode = -1;
                }

                if (pendingPageChange) {
                    pendingPageChange = false;
                    notifyPageSelected(getSelectedItemPosition(), currentImage);
                }

                float width = currentImage.getImageWidth() * currentImage.getScale();
                float height = currentImage.getImageHeight() * currentImage.getScale();
                // 检查图片是否大于显示区域
                if ((int) width > getViewWidth() || (int) height > getViewHeight()) {
                    float[] value = new float[9];
                    Matrix m = currentImage.getImageMatrix();
                    m.getValues(value);

                    float top = value[5];
                    float bottom = top + height;
                    if (top < 0 && bottom < getViewHeight()) {
                        currentImage.animateFlingY(getViewHeight() - bottom, 200);
                    }
                    if (top > 0 && bottom > getViewHeight()) {
                        currentImage.animateFlingY(-top, 200);
                    }

                    float left = value[2];
                    float right = left + width;
                    if (left < 0 && right < getViewWidth()) {
                        currentImage.animateFlingX(getViewWidth() - right, 200);
                    }
                    if (left > 0 && right > getViewWidth()) {
                        currentImage.animateFlingX(-left, 200);
                    }
                }
                break;
        }

        // The superclass still receives every event, including ACTION_UP, after the checks above.
        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    private void notifyPageSelected(int selectedItemPosition,
                                    View imageView) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(selectedItemPosition, imageView);
        }
    }

    private boolean isMovingRight(final MotionEvent e1, final MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * In landscape the two dimensions from DisplayUtils are swapped, so these getters report width
     * and height for the orientation set with setOrientation.
     */
    private int getViewHeight() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayUtils.getRotatedWidth(context)
                : DisplayUtils.getRotatedHeight(context);
    }

    private int getViewWidth() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayUtils.getRotatedHeight(context)
                : DisplayUtils.getRotatedWidth(context);
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Converts a dimension resource into whole pixels through the application context's resources.
     */
    public static int resolveDimensionPx(int dimenId) {
        return AppContext.getContext().getResources().getDimensionPixelSize(dimenId);
    }

    public void setImageViewId(int imageViewId) {
        this.imageViewId = imageViewId;
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position, View imageView);
    }
}
