/*
 * Turns each ValueAnimator update into a call to applyProgress, passing the animated fraction
 * together with its complement.
 */
package com.renralia.elauncher;

import android.animation.ValueAnimator;

public abstract class AnimationProgressListener implements ValueAnimator.AnimatorUpdateListener {

    public AnimationProgressListener() {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, or this cast fails; for example, 0.25 gives an
        // inverse of 0.75.
        Float progress = (Float) animator.getAnimatedValue();
        float invProgress = 1f-progress;
        applyProgress(invProgress, progress);
    }

    public abstract void applyProgress(float inverseProgress, float progress);

}
