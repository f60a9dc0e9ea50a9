/*
 * Logs an error when the synthesizer reports a nonzero init code. Success triggers nothing, and
 * IflytekTts is never told the outcome.
 */
package com.renralia.elauncher.speech;

import android.util.Log;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;

class IflytekTtsInitListener implements InitListener {

	final IflytekTts owner;
	
	IflytekTtsInitListener(IflytekTts owner) {
		this.owner = owner;
	}

	@Override
	public void onInit(ISpeechModule module, int code) {
		if (code != 0) {
			Log.e(TtsManager.TAG, "mTtsInitListener error");
		}
	}
	
}
