/*
 * Game category screen: configure sets apkType 1001 and the title during super.onCreate, so the
 * base query and the more-apps launch both use that type. onCreate then opens MoreAppACT and calls
 * finish, though the header and grid margin calls after it still run. onStart schedules a refresh
 * task a second later, and handleMessage pushes uninstalledApps into the adapter for the four
 * download message codes.
 */
package com.renralia.appdownload.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.haolauncher.R;

public class GameACT extends BaseACT {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceId = VirtualCellManager.TYPE_GAMES;
		// apkType is already 1001 here, because super.onCreate ran configure through
		// registerReceivers.
		openMoreApps();
		finish();
		setHeaderBackground(R.drawable.jpyx_bg);
		int top = getResources().getDimensionPixelSize(R.dimen.installed_top_pading_game);
		setGridTopMargin(top);
	}

	private void openMoreApps() {
		// 跳转更多
		Intent intent = new Intent(getApplicationContext(), MoreAppACT.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(AppConstants.APK_TYPE_KEY, apkType);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.postDelayed(new GameVirtualAppsRefreshTask(this), 1000);
	}

	@Override
	public void configure() {
		super.configure();
		apkType = 1001;
		title = getResources().getString(R.string.app_gamename);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Nothing is refreshed after onDestroy has nulled the list, or while a panel animation has
		// refreshEnabled cleared.
		if(uninstalledAdapter == null || uninstalledApps == null){
			return;
		}
		int msgId = msg.what;
		if(!refreshEnabled){
			return;
		}
		switch (msgId) {
		case MSG_DATA_CHANGED:
		case MSG_DOWNLOAD_RESUMED:
		case MSG_DOWNLOAD_DONE:
		case MSG_DOWNLOAD_PAUSED:
			uninstalledAdapter.setItems(uninstalledApps);
			break;
		}
	}
}
