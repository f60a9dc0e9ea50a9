/*
 * Zoom animation for MyImageView that re-posts itself to the view's handler. Each frame sets the
 * scale from the time elapsed until the full duration has passed.
 */
package com.syvaria.gallery.widget;

class ScaleAnimator implements Runnable {
    final float duration;
    final long startTime;
    final float startScale;
    final float pivotX;
    final float pivotY;
    final float scalePerMs;
    final MyImageView view;

    ScaleAnimator(MyImageView view, float durationMs, long startTime, float currentScale, float incrementPerMs, float centerX, float centerY) {
        this.view = view;
        this.duration = durationMs;
        this.startTime = startTime;
        this.startScale = currentScale;
        this.scalePerMs = incrementPerMs;
        this.pivotX = centerX;
        this.pivotY = centerY;
    }

    /**
     * The elapsed time is capped at the duration, so the last frame lands exactly on the target.
     * For example, starting at 1.0 at -0.0025 per ms, the scale is 0.8 at 80 ms and 0.5 at 200 ms
     * or later. zoomTo clamps and refits on every frame.
     */
    @Override
    public void run() {
        long currentMs = System.currentTimeMillis();
        float elapsed = Math.min(duration, (currentMs - startTime));
        float newScale = startScale + (scalePerMs * elapsed);
        view.zoomTo(newScale, pivotX, pivotY);
        // We haven't hit our target scale yet, so post ourselves again
        if (elapsed < duration) {
            view.handler.post(this);
        }
    }
}
