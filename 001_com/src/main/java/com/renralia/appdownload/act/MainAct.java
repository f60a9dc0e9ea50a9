/*
 * Recommended-apps screen: configure sets apkType 1002 during super.onCreate, so the base class
 * queries that category. onStart schedules a refresh task one second later, the home button closes
 * the screen, and handleMessage re-sets uninstalledApps on the adapter for the four download
 * message codes unless the lists are gone or refreshEnabled is false.
 */
package com.renralia.appdownload.act;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.haolauncher.R;

public class MainAct extends BaseACT  {
	

	private ListView mainList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sourceId = VirtualCellManager.TYPE_RECS;
		mainList = (ListView) this.findViewById(R.id.list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The action bar's home button closes this screen; the call still falls through to the
		// superclass.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.postDelayed(new MainVirtualAppsRefreshTask(this), 1000);
	}

	@Override
	public void configure() {
		super.configure();
		apkType = 1002;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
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
			Log.d("jia","handleMessageInfo->msg.what"+msg.what);
			uninstalledAdapter.setItems(uninstalledApps);
			break;
		}
	}
}
