package com.renralia.appdownload.act;

import android.view.View;

import com.renralia.appdownload.c.AnimationCallback;

class HidePanelCallback implements AnimationCallback {
	
    final BaseACT activity;
    
    HidePanelCallback(BaseACT act){
    	
    	activity = act;
    }
	
	/**
	 * After the panel hides, the grid and toggle are re-enabled and the up arrow shows.
	 */
	@Override
	public void onFinished() {
		activity.slideLayout.setEnabled(true);
		activity.appGrid.setEnabled(true);
		activity.toggleButton.setEnabled(true);
		activity.arrowDownView.setVisibility(View.INVISIBLE);
		activity.arrowUpView.setVisibility(View.VISIBLE);
		activity.refreshEnabled = true;
		activity.subtitleView.setEnabled(false);
		activity.titleView.setEnabled(true);
	}

}
