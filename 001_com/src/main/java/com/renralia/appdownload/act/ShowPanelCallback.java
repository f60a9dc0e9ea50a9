/*
 * Runs when the panel finishes showing. It swaps the arrows, starts fading out the bottom layout
 * with a new PanelFadeOutListener, and enables the subtitle and title the opposite way from
 * HidePanelCallback.
 */
package com.renralia.appdownload.act;

import android.view.View;

import com.renralia.appdownload.c.AnimationCallback;

class ShowPanelCallback implements AnimationCallback {

    final BaseACT activity;
    
    ShowPanelCallback(BaseACT act){
    	
    	activity = act;
    }
	
	@Override
	public void onFinished() {
		
		activity.slideLayout.setEnabled(true);
		activity.arrowUpView.setVisibility(View.INVISIBLE);
		activity.arrowDownView.setVisibility(View.VISIBLE);
		// fadeOutAnim is shared on the activity, so its listener is replaced each time the panel
		// is shown.
		activity.fadeOutAnim.setAnimationListener(null);
		activity.fadeOutAnim
	    										.setAnimationListener(new PanelFadeOutListener(this));
		activity.bottomLayout.startAnimation(activity.fadeOutAnim);
		activity.refreshEnabled = true;
		activity.subtitleView.setEnabled(true);
		activity.titleView.setEnabled(false);
	
	}

}
