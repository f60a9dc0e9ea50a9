package com.renralia.elauncher.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Lays the moving child out again at each step of its move.
 */
class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout cellLayout;
    final View child;

    PositionUpdateListener(CellLayout cellLayout, View child) {
        this.cellLayout = cellLayout;
        this.child = child;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        child.requestLayout();
    }
}
