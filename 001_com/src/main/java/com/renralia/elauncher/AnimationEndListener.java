package com.renralia.elauncher;

import android.view.animation.Animation;

/**
 * Replays the listening pulse after each run until the animations are stopped.
 */
class AnimationEndListener implements Animation.AnimationListener {

	final SpeechActivity activity;

	AnimationEndListener(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!activity.stopped) {
			activity.playPulseAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
