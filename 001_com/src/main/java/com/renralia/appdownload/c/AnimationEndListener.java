package com.renralia.appdownload.c;

import android.view.animation.Animation;

/** Tells the callback when the animation ends. */
class AnimationEndListener implements Animation.AnimationListener {
	private final AnimationCallback callback;

	AnimationEndListener(AnimationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (callback != null) {
			callback.onFinished();
		}
	}
}
