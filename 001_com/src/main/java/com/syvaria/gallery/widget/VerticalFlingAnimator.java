package com.syvaria.gallery.widget;

/**
 * Vertical fling animation for MyImageView that re-posts itself. It moves the image at a constant
 * speed until the duration has passed, keeping the progress in the view's lastFlingY.
 */
class VerticalFlingAnimator implements Runnable {
    final MyImageView view;
    final float duration;
    final long startTime;
    final float speed;

    VerticalFlingAnimator(MyImageView view, float duration, long startTime, float speed) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.speed = speed;
    }

    @Override
    public void run() {
        long currentMs = System.currentTimeMillis();
        float elapsed = Math.min(duration, (currentMs - startTime));
        // Only the part of the travel not yet applied is moved. For example, a speed of 1.1 px per
        // ms reaches 110 px at 100 ms; if 55 px were applied by the previous frame, this frame
        // moves 55 px.
        view.translateMatrix(0, (speed * elapsed) - view.lastFlingY);
        view.lastFlingY = speed * elapsed;
        // We haven't hit our target offset yet, so post ourselves again
        if (elapsed < duration) {
            view.handler.post(this);
        }
    }
}
