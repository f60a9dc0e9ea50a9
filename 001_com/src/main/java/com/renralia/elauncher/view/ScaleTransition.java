package com.renralia.elauncher.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scales a workspace item between two sizes as the animator runs.
 */
class ScaleTransition implements ValueAnimator.AnimatorUpdateListener {
    final AbsWorkspace workspace;
    final View view;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    ScaleTransition(AbsWorkspace workspace, View view, float startX, float endX, float startY, float endY) {
        this.workspace = workspace;
        this.view = view;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        view.setScaleX(startX + (endX - startX) * f);
        view.setScaleY(startY + (endY - startY) * f);
    }
}
