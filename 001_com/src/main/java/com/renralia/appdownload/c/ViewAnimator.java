/*
 * Slides a view vertically over 500 ms, leaves it drawn at toY afterwards, and hands the callback
 * to an AnimationEndListener.
 */
package com.renralia.appdownload.c;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {
	public static void translateView(View view, float fromY, float toY, AnimationCallback callback) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromY, toY);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new AnimationEndListener(callback));
		view.startAnimation(translateAnimation);
	}
}
