package com.renralia.elauncher.view;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Redraws the indicator once a dot has shrunk away from the old screen.
 */
class FromAnimationListener implements Animation.AnimationListener {
    final ScreenIndicator indicator;
    final ImageView view;

    FromAnimationListener(ScreenIndicator indicator, ImageView view) {
        this.indicator = indicator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        indicator.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
