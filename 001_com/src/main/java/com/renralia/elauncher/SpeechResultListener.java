package com.renralia.elauncher;

import com.renralia.elauncher.speech.RecognizerCallback;
import com.renralia.haolauncher.R;

/**
 * Drives the speech window from the recogniser: the no-speech timeout starts with the session,
 * the volume scales the microphone, and the text is collected until the last result, which is
 * handed back to the caller.
 */
class SpeechResultListener implements RecognizerCallback {

	final SpeechActivity activity;

	SpeechResultListener(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVolumeChanged(int volume) {
		activity.updateVolume(volume);
	}

	@Override
	public void onBeginOfSpeech() {
		activity.hintText.setText(R.string.speech_hint);
		activity.handler.postDelayed(activity.timeoutTask, SpeechTimeoutTask.TIMEOUT_MILLIS);
	}

	@Override
	public void onEndOfSpeech() {
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.hintText.setText(R.string.speech_recognizing);
	}

	@Override
	public void onResult(String result, boolean isLast) {
		if (result != null) {
			activity.result = activity.result == null ? result : activity.result + result;
		}
		if (isLast) {
			activity.stopAnimations();
			activity.returnResult();
		}
	}

	@Override
	public void onError(int errorCode, String errorDescription) {
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.hintText.setText(errorDescription);
		activity.stopAnimations();
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, String obj) {
	}
}
