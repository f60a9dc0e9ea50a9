package com.renralia.appdownload.act;

import android.view.View;
import android.view.animation.Animation;

/** Shows the bottom bar as it fades in, when the panel slides back up. */
class FadeInListener implements Animation.AnimationListener {
	final BaseACT activity;

	FadeInListener(BaseACT act) {
		activity = act;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
