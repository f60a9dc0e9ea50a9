/*
 * Reports the result of asynchronous recognizer setup, using SpeechService.INIT_SUCCEEDED or
 * INIT_FAILED as the code.
 */
package com.renralia.elauncher.speech;

public interface InitCallback {

	void onInitResult(int errorCode);
	
}
