/*
 * Routes a tap on a grid item to one activity action, chosen from the item's download flags and
 * install state: a paused download resumes, a running one pauses, an installed app launches
 * through onIntentResult, and anything else goes to onItemClick.
 */
package com.renralia.appdownload.act;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.view.AppItem;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	
	final BaseACT activity;
	
	AppItemClickListener(BaseACT act){
		activity=act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		AppItem app = (AppItem) parent.getItemAtPosition(position);
		
		Log.i("appdebugsss", "app.itemType=" + app.itemType + ",VirtualProviderSettings.VirtualApps.ITEM_TYPE_VIRTUAL_APP:10002");
        Log.i("appdebugsss", "app.intent.getPackage()="+app.intent.getPackage());
		
		// Download flags are tested before install state, so an installed app that is still marked
		// as downloading gets pause or resume, not a launch.
		if (app.isDownloading && app.isPaused) {
			/** download is handle pause by user manual */
			Log.i("appdebugsss", "正在下载中，且处于暂停状态，点击继续下载");
			activity.onResume(app, position);
		}else if (app.isDownloading && !app.isPaused) {
			/** download is pending or downloading */
			Log.i("appdebugsss", "正在下载中，点击icon暂停");
			activity.onPause(app, position);
		}else if (AppUtils
				.isAppInstalledForIntent(activity.context,
						app.intent)) {
			Log.i("appdebugsss", "已安装直接打开");
			Log.i("appdebugsss", "已安装直接打开2222");
			//点击跳转到对应应用
			activity.onIntentResult(
					app.intent, app);
		}else {
			
			Log.i("appdebugsss", "非正在下载状态，点击显示下载对话框");
			activity.onItemClick(app, position);
		}


	}
}
