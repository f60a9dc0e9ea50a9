/*
 * Builds the more-apps screen on BaseACT. onCreate sets the source to the apps type, launches
 * MoreAppACT with the current apkType and finishes itself, then applies the header image and the
 * grid top margin. configure sets apkType to 1000 and sets the title. onStart posts a database
 * refresh one second later, and messages 100 to 103 reload the uninstalled-apps adapter.
 */
package com.renralia.appdownload.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.haolauncher.R;

/** "更多应用"界面 */
public class AppsACT extends BaseACT{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sourceId = VirtualCellManager.TYPE_APPS;
		
		queryApps();
		finish();
		//更多应用header背景图片
		setHeaderBackground(R.drawable.zjbb_bg);
		int topPadding = getResources().getDimensionPixelSize(R.dimen.installed_top_pading_apps);
		AppUtils.dpToPx(this, topPadding);
		setGridTopMargin(topPadding);
	}

	private void queryApps(){
    	Intent intent = new Intent(getApplicationContext(), MoreAppACT.class);
		// FLAG_ACTIVITY_NO_USER_ACTION stops this launch from counting as user interaction, so the
		// activity being left does not get onUserLeaveHint.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(AppConstants.APK_TYPE_KEY, apkType);
		startActivity(intent);		
	}

    @Override
	protected void onStart() {
    	super.onStart();    	
    	//延迟再刷新一次数据
    	handler.postDelayed(new DatabaseRefresher(this), 1000);
	}
	@Override
	public void configure() {
		super.configure();
		
		apkType = 1000;
		title = getResources().getString(R.string.app_appsname);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages are dropped until both the adapter and the list exist and refresh is enabled.
		if (uninstalledAdapter == null || uninstalledApps == null || !refreshEnabled){
			return;
		}
		switch(msg.what){
			case 100:
			case 101:
			case 102:
			case 103:
				//重新刷新列表
				uninstalledAdapter.setItems(uninstalledApps);
				break;
		}
	}
}
