/*
 * Receives the outcome of CloudSynthesizer's SpeechUser login and logs the error description on
 * failure. Success, data and events trigger nothing, and the owner is never told the result.
 */
package com.renralia.elauncher.speech;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

class CloudSynthesizerLoginListener implements SpeechListener {

	final CloudSynthesizer owner;
	
	CloudSynthesizerLoginListener(CloudSynthesizer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(SpeechError error) {
		if (error != null) {
			Log.e(TtsManager.TAG, "xx=" + error.getErrorDescription());
		}
	}
	
	@Override
	public void onData(byte[] arg0){}
	
	@Override
	public void onEvent(int arg0, Bundle arg1){}
	
}
