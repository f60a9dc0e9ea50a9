/*
 * Speaks the name extra of each start request through TtsManager. When no speech engine is
 * installed, it launches AlarmClockActivity to prompt for one instead.
 */
package com.renralia.elauncher;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.LauncherUtilities;

public class AlarmClockService extends IntentService {
	public AlarmClockService() {
		super("AlarmClockService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getStringExtra("");
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent){
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stays 0 (START_STICKY_COMPATIBILITY) when the intent or its name extra is null, because
		// super is then skipped and nothing is queued.
		int result = 0;
		
		if (!LauncherUtilities.isTtsInstalled(
				getApplicationContext())) {
			Intent i = new Intent(this,AlarmClockActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			// Calling super queues the intent for onHandleIntent, which does nothing, and the
			// service then stops itself for that start id.
			result = super.onStartCommand(intent, flags, startId);
		} else {
			if(intent!=null){
				String select =  intent.getStringExtra("name");
				if(select!=null){
					TtsManager.getInstance(getBaseContext()).speakNow(select);
					result = super.onStartCommand(intent, flags, startId);
				}
			}
		}
		return result;
	}
}
