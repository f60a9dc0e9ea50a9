/*
 * Relays callbacks from the Android SpeechRecognizer to the RecognizerCallback held by the owning
 * AndroidRecognizer. Begin, end, error and final-result events are forwarded. Ready, RMS, buffer,
 * partial-result and generic events are only logged. The owner's callback field is read when each
 * event arrives, so startListening must have set it before the recognizer reports anything.
 */
package com.renralia.elauncher.speech;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

class AndroidRecognitionListener implements RecognitionListener {

	/**
	 * Owner whose callback field is read on every forwarded event.
	 */
	final AndroidRecognizer owner;
	
	AndroidRecognitionListener(AndroidRecognizer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReadyForSpeech(Bundle params) {
		Log.e(TtsManager.TAG, "onReadyForSpeech");
	}

	@Override
	public void onBeginningOfSpeech() {
		Log.e(TtsManager.TAG, "onBeginningOfSpeech");
		owner.callback.onBeginOfSpeech();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		Log.e(TtsManager.TAG, "onRmsChanged");
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		Log.e(TtsManager.TAG, "onBufferReceived");
	}

	@Override
	public void onEndOfSpeech() {
		Log.e(TtsManager.TAG, "onEndOfSpeech");
		owner.callback.onEndOfSpeech();
	}

	@Override
	public void onError(int error) {
		Log.e(TtsManager.TAG, "onError");
		// Platform errors carry only a code, so the description passed on is null.
		owner.callback.onError(error, null);
	}

	@Override
	public void onResults(Bundle results) {
		Log.e(TtsManager.TAG, "onResults");
		// Only the best candidate (the first one) is sent, as the last result.
		String text = new String();
		// If the candidate list is empty, the empty string made above is still sent as the final
		// result.
		ArrayList<String> candidates = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (candidates.size() > 0) {
			text = candidates.get(0);
		}
		owner.callback.onResult(text, true);
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		Log.e(TtsManager.TAG, "onPartialResults");
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		Log.e(TtsManager.TAG, "onEvent");
	}
	
}
