package com.renralia.appdownload.act;

import android.view.View;
import android.view.animation.Animation;

/** Hides the bottom bar once it has faded out, after the panel slid down. */
class PanelFadeOutListener implements Animation.AnimationListener {
	final ShowPanelCallback callback;

	PanelFadeOutListener(ShowPanelCallback cb) {
		callback = cb;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		callback.activity.bottomLayout.setVisibility(View.INVISIBLE);
	}
}
