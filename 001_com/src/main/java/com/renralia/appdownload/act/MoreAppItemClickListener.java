/*
 * Handles taps in MoreAppACT's list in the same order as AppItemClickListener: resume a paused
 * download, pause a running one, open an installed app, or else show the download dialog. Null and
 * non-AppItem entries are ignored, and only resume and pause taps add to installClicks.
 */
package com.renralia.appdownload.act;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.view.AppItem;

class MoreAppItemClickListener implements AdapterView.OnItemClickListener {
	final MoreAppACT activity;
	
	MoreAppItemClickListener(MoreAppACT act){
		activity=act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Object itemInfo= parent.getItemAtPosition(position);
		
		
		Log.i("appdebugss--MoreAppAct", "itemInfo:"+itemInfo);
		// A null item ends the handler before any cast.
		if (itemInfo == null)
            return;
		
		if(itemInfo instanceof AppItem){
			
			
			AppItem app= (AppItem) itemInfo;
			
			// The item's intent must carry a component, because its package name is read here only
			// for logging.
			Log.i("appdebugss--MoreAppAct", "pp.intent.getPackage():"+app.intent.getComponent().getPackageName());
			
		if (app.isDownloading && app.isPaused) {
				Log.i("appdebugss--MoreAppAct", "正在下载中，且处于暂停状态，点击继续下载");
				/** download is handle pause by user manual */
				activity.onResume(app, position);
				activity.installClicks++;
			} else if (app.isDownloading && !app.isPaused) { // 正在下载中
				
				Log.i("appdebugss--MoreAppAct", "正在下载中，点击icon暂停*");
				/** download is pending or downloading */
				activity.onPause(app, position);
				activity.installClicks++;
			} else if (AppUtils.isAppInstalledForIntent(activity.context,
					app.intent)) {
				/** virtual app is installed, just open it */
				
				Log.i("appdebugsss", "已安装直接打开2222");
				
				activity.onIntentResult(
						app.intent, app);
				
			} else {
				
				Log.i("appdebugss--MoreAppAct", "非正在下载状态，点击显示下载对话框");
				
				/** empty or finished downloading */
				
				activity.onItemClick(app, position);
				
			}
			
		}
		
	}

}
