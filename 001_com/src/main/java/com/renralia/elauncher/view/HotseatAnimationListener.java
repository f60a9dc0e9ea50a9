/*
 * At the end of an animation, clears the animation on the Hotseat's targetView as read at that
 * moment, and skips it when that field is null; start and repeat events do nothing.
 */
package com.renralia.elauncher.view;

import android.view.animation.Animation;

class HotseatAnimationListener implements Animation.AnimationListener {
	final Hotseat hotseat;
	
	HotseatAnimationListener(Hotseat outer) {
		hotseat = outer;
	}
	
	// any animation over, clear the target view
	public void onAnimationEnd(Animation animation) {
		if (hotseat.targetView != null) {
			hotseat.targetView.clearAnimation();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
	
}
