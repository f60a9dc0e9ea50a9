/*
 * Turns the outcome of the cloud SpeechUser login started by CloudRecognizer into an InitCallback
 * result. It reports INIT_FAILED when an error is present and INIT_SUCCEEDED otherwise. Data and
 * event callbacks are ignored.
 */
package com.renralia.elauncher.speech;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

class CloudLoginListener implements SpeechListener {

	final CloudRecognizer owner;
	
	CloudLoginListener(CloudRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(SpeechError error) {
		if (error != null) {
			Log.e(TtsManager.TAG, "init SpeechListener=" + error.getErrorDescription());
			// Requires the InitCallback given to CloudRecognizer to be non-null, on both branches.
			owner.initCallback.onInitResult(SpeechService.INIT_FAILED);
		} else {
			owner.initCallback.onInitResult(SpeechService.INIT_SUCCEEDED);
		}
	}
	
	@Override
	public void onData(byte[] data){}
	
	@Override
	public void onEvent(int eventType, Bundle params){}
	
}
