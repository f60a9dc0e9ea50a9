/*
 * Adapts cloud recognizer events to the RecognizerCallback stored in CloudRecognizer. Volume,
 * begin, end and generic events pass straight through. Each result string is parsed by
 * ResultParser before delivery, and errors carry both a code and a plain description. Every method
 * reads owner.callback when it is called, so startListening must have set it.
 */
package com.renralia.elauncher.speech;

import com.renralia.elauncher.speech.parser.ResultParser;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

class CloudRecognizerListener implements RecognizerListener {

	final CloudRecognizer owner;
	
	CloudRecognizerListener(CloudRecognizer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onVolumeChanged(int volume) {
		SpeechService.log("onVolumeChanged =" + volume);
		owner.callback.onVolumeChanged(volume);
	}

	@Override
	public void onBeginOfSpeech() {
		SpeechService.log("onBeginOfSpeech");
		owner.callback.onBeginOfSpeech();
	}

	@Override
	public void onEndOfSpeech() {
		SpeechService.log("onEndOfSpeech");
		owner.callback.onEndOfSpeech();
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// Each result chunk is parsed separately and delivered with the SDK's isLast flag; joining
		// chunks, if needed, is left to the callback.
		String text = ResultParser.parse(result.getResultString());
		SpeechService.log("onResult=" + text);
		owner.callback.onResult(text, isLast);
	}

	@Override
	public void onError(SpeechError error) {
		SpeechService.log("onError =" + error.getErrorCode());
		owner.callback.onError(error.getErrorCode(), error.getPlainDescription(true));
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, String obj) {
		owner.callback.onEvent(eventType, arg1, arg2, obj);
	}

}
