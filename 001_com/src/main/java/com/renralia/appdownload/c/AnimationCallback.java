/*
 * One-method callback that ViewAnimator.translateView hands to its animation listener.
 */
package com.renralia.appdownload.c;

public interface AnimationCallback {
	void onFinished();
}
