package com.renralia.elauncher.view;

import android.view.animation.Animation;

/**
 * Forgets the wobbling child once its wobble ends.
 */
class WobbleEndListener implements Animation.AnimationListener {
    final CellLayout cellLayout;

    WobbleEndListener(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cellLayout.animatedView = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
