package com.syvaria.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap through two matrices. baseMatrix fits the bitmap inside the
 * view and is rebuilt on every layout. suppMatrix holds the user's zoom and pan. getDisplayMatrix
 * joins them, and each change is pushed with setImageMatrix. Scales are stored relative to the
 * fitted scale: getScale returns the suppMatrix scale times minScale. Animations are Runnables
 * posted to handler that call back into zoomTo and translateMatrix, using lastFlingX and
 * lastFlingY to track progress.
 */
public class MyImageView extends ImageView{
	/** 最大放大3倍 */
	public static final float MAX_SCALE_RATIO = 3.0f;
	/**
	 * Factor for a single zoomIn or zoomOut step.
	 */
	private static final float ZOOM_STEP = 1.25f;

	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	/**
	 * Reused for every getDisplayMatrix call, so a caller that keeps the returned matrix sees it
	 * change on the next call.
	 */
	private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array shared by getMatrixValue calls.
     */
    private final float[] matrixValues = new float[9];

    protected Bitmap bitmap = null;

    /**
     * Bitmap size in pixels, set from setImageBitmap; the galleries multiply it by getScale to get
     * the on-screen size.
     */
    private int imageWidth;

	private int imageHeight;
	/**
	 * Scale that fits the bitmap in the view, and maxScale is MAX_SCALE_RATIO times that value.
	 * Both stay 0 until the first layout with a bitmap.
	 */
	private float minScale;
	private float maxScale;

	public MyImageView(Context context) {
		super(context);
		configureScaleType();
	}

	public MyImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    configureScaleType();
	}

    /**
     * Created with the constructing thread's looper; the animators post each frame back to it.
     */
    protected Handler handler = new Handler();

    /**
     * Distance the current fling has already applied on each axis, so every frame moves the image
     * only by the difference.
     */
    float lastFlingY = 0.0f;
    float lastFlingX = 0.0f;

    /**
     * A bitmap larger than the view on either axis is shrunk to fit; a smaller one keeps scale 1,
     * so small images are never enlarged. For example, a 2000x1000 bitmap in a 1000x1000 view
     * gives min(0.5, 1.0) = 0.5, an offset of (0, 250), minScale 0.5 and maxScale 1.5.
     */
    private void initBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        final float drawableWidth = bitmap.getWidth();
        final float drawableHeight = bitmap.getHeight();

        matrix.reset();

        final float widthScale = viewWidth / drawableWidth;
        final float heightScale = viewHeight / drawableHeight;

        float scale = 1.0f;
        if (drawableWidth > viewWidth || drawableHeight > viewHeight) {
            scale = Math.min(widthScale, heightScale);
        }
        // Configure the min max, relative to the scale
        minScale = scale;
        maxScale = MAX_SCALE_RATIO * minScale;

        matrix.postScale(scale, scale);

        matrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2.0f,
                (viewHeight - (drawableHeight * scale)) / 2.0f);
    }

    private void configureScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Reads the x scale, which equals the y scale because the matrices here are only scaled
     * uniformly.
     */
    protected float getMatrixValue(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * Scales by stepScale about the view centre unless the current scale has already reached
	 * maxScale or there is no bitmap. The scale after the step is not clamped or fitted to bounds.
	 */
	protected void zoomBy(float stepScale) {
		// Check zoom can be stepScale
		if (getScale() >= maxScale || bitmap == null) {
			return;
		}
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;

		suppMatrix.postScale(stepScale, stepScale, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
	}
	protected void translateImage(float deltaX, float deltaY) {
	    translateMatrix(deltaX,deltaY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Applies the pan right away; translateImage's second setImageMatrix only repeats this one.
     */
    public void translateMatrix(float deltaX, float deltaY) {
	    suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDisplayMatrix());
    }
	/**
	 * The target is clamped to the range from minScale to maxScale, then converted into a factor
	 * on suppMatrix. For example, going from 0.5 to 1.0 applies a factor of 2 about the pivot.
	 * fitToBounds then recentres the image or removes any gap at the edges.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
	    if (scale > maxScale) {
	        scale = maxScale;
	    } else if (scale < minScale) {
	        scale = minScale;
	    }

	    float oldScale = getScale();
	    float deltaScale = scale / oldScale;

	    suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
	    setImageMatrix(getDisplayMatrix());
	    fitToBounds(true, true);
	}
	protected void zoomOut() {
	    zoomOutBy(ZOOM_STEP);
	}
	/**
	 * Tries the step on a copy first. If the relative scale would fall below 1 (smaller than the
	 * fitted size), suppMatrix is reset to exactly scale 1, which also clears its pan. For
	 * example, 1.1 divided by 1.25 gives 0.88, so it resets.
	 */
	protected void zoomOutBy(float stepScale) {
        if (bitmap == null) {
            return;
        }
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        Matrix tempMatrix = new Matrix(suppMatrix);
        tempMatrix.postScale(1.0f / stepScale, 1.0f / stepScale, centerX, centerY);
        if (getMatrixValue(tempMatrix) < 1) {
            suppMatrix.setScale(1.0f, 1.0f, centerX, centerY);
        } else {
            suppMatrix.postScale(1.0f / stepScale, 1.0f / stepScale, centerX, centerY);
        }
        setImageMatrix(getDisplayMatrix());
        fitToBounds(true, true);
    }

    /**
     * Moves the given point to the view center, then zooms around the center.
     */
    protected void zoomToPoint(float scale, float pointX, float pointY) {
        // The point is moved to the centre first, so after zooming about the centre the chosen
        // point stays in the middle of the view.
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        translateImage(centerX - pointX, centerY - pointY);
        zoomTo(scale, centerX, centerY);
    }

    protected void zoomIn() {
        zoomBy(ZOOM_STEP);
    }

    public void zoomToCenter(float scale) {
    	zoomTo(scale, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * Maps the bitmap's bounds through the display matrix. On each requested axis, an image
	 * smaller than the view is centred; otherwise a gap at the leading or trailing edge is closed.
	 * For example, in a 1000 px tall view, a rect from 100 to 600 is moved by (1000 - 500) / 2 -
	 * 100 = 150.
	 */
	protected void fitToBounds(boolean fitHorizontal, boolean fitVertical) {
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        if (bitmap != null) {
            Matrix displayMatrix = getDisplayMatrix();
            RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            displayMatrix.mapRect(rect);
            final float imageHeight = rect.height();
            final float imageWidth = rect.width();

            if (fitVertical) {
                final int viewHeight = getHeight();
                if (imageHeight < viewHeight) {
                    deltaY = (viewHeight - imageHeight) / 2.0f - rect.top;
                } else if (rect.top > 0) {
                    deltaY = -rect.top;
                } else if (rect.bottom < viewHeight) {
                    deltaY = getHeight() - rect.bottom;
                }
            }

            if (fitHorizontal) {
                final int viewWidth = getWidth();
                if (imageWidth < viewWidth) {
                    deltaX = (viewWidth - imageWidth) / 2.0f - rect.left;
                } else if (rect.left > 0) {
                    deltaX = -rect.left;
                } else if (rect.right < viewWidth) {
                    deltaX = viewWidth - rect.right;
                }
            }
            translateMatrix(deltaX,deltaY);
            setImageMatrix(getDisplayMatrix());
        }
	}

	/**
	 * The order matters: the fit from baseMatrix is applied first, then the user's zoom and pan
	 * from suppMatrix in view coordinates.
	 */
	protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Moves the image vertically by distance over durationMs at a constant speed in pixels per ms.
	 * lastFlingY is reset so that VerticalFlingAnimator starts counting from zero.
	 */
	protected void animateFlingY(float distance, float durationMs) {
	    lastFlingY = 0.0f;
        final long startTime = System.currentTimeMillis();
        handler.post(new VerticalFlingAnimator(this, durationMs, startTime, distance/durationMs));

	}

	public float getMaxScale() {
		return maxScale;
	}

    protected void animateFlingX(float distance, float durationMs) {
        lastFlingX = 0.0f;
        final long startTime = System.currentTimeMillis();
        // Same setup as the vertical fling, but for the x axis; the per-frame work is done by
        // SmoothScrollRunnable.
        handler.post(new SmoothScrollRunnable(this, durationMs, startTime, distance/durationMs));

    }

    public float getMinScale() {
        return minScale;
    }

    protected void animateZoomTo(float scale, float centerX, float centerY,
            float durationMs) {
        // A linear rate; for example, going from 1.0 to 0.5 over 200 ms gives -0.0025 per ms, and
        // ScaleAnimator applies it to the starting scale frame by frame.
        float incrementPerMs = (scale - getScale()) / durationMs;
        float currentScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new ScaleAnimator(this, durationMs, startTime, currentScale, incrementPerMs, centerX, centerY));
    }

    /**
     * Absolute scale of the bitmap. For example, a relative scale of 2 with minScale 0.5 gives
     * 1.0, which means one bitmap pixel per screen pixel.
     */
    public float getScale() {
        return getMatrixValue(suppMatrix) * minScale;
    }

    public float getRelativeScale() {
        return getMatrixValue(suppMatrix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // The first back press is only tracked, so the decision is left to onKeyUp; repeated
        // presses and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A completed back press on a zoomed image zooms it back to its fitted scale and consumes
        // the key; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            if (getScale() > minScale) {
                zoomToCenter(minScale);
            } else {
                handled = super.onKeyUp(keyCode, event);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            // The view size may have changed, so the fit is recomputed while suppMatrix keeps the
            // user's zoom and pan relative to it.
            initBaseMatrix(bitmap, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap is still passed to the superclass, but the previous bitmap reference and
        // dimensions are kept.
        if (bitmap != null) {
            this.bitmap = bitmap;
            setImageHeight(bitmap.getHeight());
            setImageWidth(bitmap.getWidth());
            Drawable drawble = getDrawable();
            if (drawble != null) {
                // Dithering is turned on for the displayed drawable, which can reduce banding when
                // it is scaled.
                drawble.setDither(true);
            }
        }
    }
}
