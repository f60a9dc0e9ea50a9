package com.renralia.appdownload.act;

import com.renralia.appdownload.c.AnimationCallback;

class HidePanelCallback implements AnimationCallback {
	
    final BaseACT activity;
    
    HidePanelCallback(BaseACT act){
    	
    	activity = act;
    }
	
	/**
	 * After the panel hides, the grid and toggle are re-enabled and the up arrow shows. 4 is
	 * View.INVISIBLE and 0 is View.VISIBLE.
	 */
	@Override
	public void onFinished() {
		activity.slideLayout.setEnabled(true);
		activity.appGrid.setEnabled(true);
		activity.toggleButton.setEnabled(true);
		activity.arrowDownView.setVisibility(4);
		activity.arrowUpView.setVisibility(0);
		activity.refreshEnabled = true;
		activity.subtitleView.setEnabled(false);
		activity.titleView.setEnabled(true);
	}

}
