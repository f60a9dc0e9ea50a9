package com.renralia.appdownload.act;

import com.renralia.appdownload.c.AnimationCallback;

class ShowPanelCallback implements AnimationCallback {

    final BaseACT activity;
    
    ShowPanelCallback(BaseACT act){
    	
    	activity = act;
    }
	
	@Override
	public void onFinished() {
		
		activity.slideLayout.setEnabled(true);
		// 4 is View.INVISIBLE and 0 is View.VISIBLE.
		activity.arrowUpView.setVisibility(4);
		activity.arrowDownView.setVisibility(0);
		// The old listener is cleared before a new fade-out listener is set.
		activity.fadeOutAnim.setAnimationListener(null);
		activity.fadeOutAnim
	    										.setAnimationListener(new PanelFadeOutListener(this));
		activity.bottomLayout.startAnimation(activity.fadeOutAnim);
		activity.refreshEnabled = true;
		activity.subtitleView.setEnabled(true);
		activity.titleView.setEnabled(false);
	
	}

}
