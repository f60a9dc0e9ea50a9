/*
 * Receives recognition events from the recognizer listeners. A result may arrive across several
 * onResult calls, with isLast marking the final one.
 */
package com.renralia.elauncher.speech;

public interface RecognizerCallback {

	void onVolumeChanged(int volume);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(String result, boolean isLast);

	void onError(int errorCode, String errorDescription);

	void onEvent(int eventType, int arg1, int arg2, String obj);
	
}
