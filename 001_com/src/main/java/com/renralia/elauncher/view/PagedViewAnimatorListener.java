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
	 * endAction runs on every repeat of the animation, not when it ends.
	 */
	public void onAnimationRepeat(Animator animation) {
		endAction.run();
	}
}
