/*
 * Scrolls a MyImageView horizontally at a constant velocity for a fixed duration, one step per
 * run. It posts itself to the view's handler until the time is up.
 */
package com.syvaria.gallery.widget;

class SmoothScrollRunnable implements Runnable{
    final MyImageView view;
    final float duration;
    final long startTime;
    final float velocity;
    
    SmoothScrollRunnable( final MyImageView view, float duration, long startTime, float velocity){
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.velocity = velocity;
    }
    
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long elapsedMs = now - startTime;
        // Elapsed time is capped at duration. The view moves by the difference from lastFlingX:
        // with velocity 2, going from 60 ms to 100 ms moves it 200 - 120 = 80 units.
        float value = Math.min(duration, (float)elapsedMs);
        view.translateMatrix(value * velocity - view.lastFlingX, 0.0F);
        view.lastFlingX = (value * velocity);
        
        // Keep posting until the scroll duration has elapsed
        if (value < duration)
            view.handler.post(this);
        
    }
}
