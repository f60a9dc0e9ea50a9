/*
 * Maps the recognizer's init code to an InitCallback result: code 0 gives INIT_SUCCEEDED, and any
 * other code gives INIT_FAILED.
 */
package com.renralia.elauncher.speech;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;

class IflytekRecognizerInitListener implements InitListener {

	final IflytekRecognizer owner;
	
	IflytekRecognizerInitListener(IflytekRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public void onInit(ISpeechModule module, int code) {
		// Appears only when SpeechService logging is switched on.
		SpeechService.log("init code =" + code);
		if (code == 0) {
			owner.initCallback.onInitResult(SpeechService.INIT_SUCCEEDED);
		} else {
			owner.initCallback.onInitResult(SpeechService.INIT_FAILED);
		}
	}
	
}
