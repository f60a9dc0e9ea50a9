/*
 * Recommended-apps screen built on BaseACT. onCreate sets the source to TYPE_RECS with its own
 * header and grid top margin, and configure sets apkType 1002 and the title. onStart schedules a
 * refresh task one second later.
 */
package com.renralia.appdownload.act;

import android.os.Bundle;
import android.os.Message;

import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.haolauncher.R;

public class RecACT extends BaseACT{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceId = VirtualCellManager.TYPE_RECS;
		setHeaderBackground(R.drawable.rmtj_bg);
		int padding = getResources().getDimensionPixelSize(R.dimen.installed_top_pading_rec);
		setGridTopMargin(padding);
	}

	 @Override
	    protected void onStart() {
	        super.onStart();
	        handler.postDelayed(new RecVirtualAppsRefreshTask(this), 1000);
	    }

	@Override
	public void configure() {
		// The base configuration runs first, so these two values override whatever it set.
		super.configure();
		apkType = 1002;
		title = getResources().getString(R.string.app_recsname);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// BaseACT handles each message first. Codes 100 through 103 then re-push uninstalledApps
		// into the adapter, but only when both exist and refreshEnabled is set.
		if(uninstalledAdapter != null && uninstalledApps != null && refreshEnabled){
			switch (msg.what) {
				case 100:
				case 101:
				case 102:
				case 103:
					uninstalledAdapter.setItems(uninstalledApps);	
					break;
				default:
					break;
			}
		
		}
	}
	
}
