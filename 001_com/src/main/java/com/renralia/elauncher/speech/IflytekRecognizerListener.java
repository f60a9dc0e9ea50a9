/*
 * Binder stub that forwards recognizer events to the RecognizerCallback stored in
 * IflytekRecognizer. Results are parsed by ResultParser. Volume, begin, end and errors pass
 * straight through, and error descriptions are always null. This class never calls the callback's
 * onEvent.
 */
package com.renralia.elauncher.speech;

import android.os.RemoteException;

import com.renralia.elauncher.speech.parser.ResultParser;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;

class IflytekRecognizerListener extends RecognizerListener.Stub {

	final IflytekRecognizer owner;
	
	IflytekRecognizerListener(IflytekRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public void onVolumeChanged(int volume) throws RemoteException {
		owner.callback.onVolumeChanged(volume);
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) throws RemoteException {
		if (result != null) {
			String text = ResultParser.parse(result.getResultString());
			SpeechService.log("onResult =" + text);
			owner.callback.onResult(text, isLast);
		} else {
			// A null result is still delivered, as null text with the isLast flag, so the callback
			// must accept null.
			owner.callback.onResult(null, isLast);
		}
	}

	@Override
	public void onError(int code) throws RemoteException {
		SpeechService.log("onError code =" + code);
		owner.callback.onError(code, null);
	}

	@Override
	public void onEndOfSpeech() throws RemoteException {
		SpeechService.log("onEndOfSpeech");
		owner.callback.onEndOfSpeech();
	}

	@Override
	public void onBeginOfSpeech() throws RemoteException {
		SpeechService.log("onBeginOfSpeech");
		owner.callback.onBeginOfSpeech();
	}

	
}
