/*
 * Animator listener that runs the given endAction once the animation ends. On Animator,
 * onAnimationEnd also follows a cancel, so endAction runs in that case too.
 */
package com.renralia.elauncher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PagedViewAnimatorListener extends AnimatorListenerAdapter {

	final PagedView pagedView;
	final Runnable endAction;
	PagedViewAnimatorListener(PagedView outer, Runnable endAction) {
		super();
		pagedView = outer;
		this.endAction = endAction;
	}
	
	/**
	 * endAction runs when the animation ends.
	 */
	public void onAnimationEnd(Animator animation) {
		endAction.run();
	}
}
