/*
 * Watches platform utterance progress for AndroidTts. When an utterance finishes with repeat set
 * and TtsManager.busy clear, it schedules a respeak 1500 ms later, then clears busy.
 */
package com.renralia.elauncher.speech;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

class TtsProgressListener extends UtteranceProgressListener {

	final AndroidTts owner;
	
	TtsProgressListener(AndroidTts owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onStart(String utteranceId) {
	}

	@Override
	public void onDone(String utteranceId) {
		Log.d(TtsManager.TAG,"onDone.........");
		if (owner.repeat && !TtsManager.busy) {
			owner.handler.postDelayed(owner.respeakTask, 1500);
		}
		// Cleared only after the check, so the utterance that set busy is not repeated, but a
		// later one with repeat set can be.
		TtsManager.busy = false;
		
	}

	@Override
	public void onError(String utteranceId) {
		Log.e(TtsManager.TAG, "onError=" + utteranceId);
	}
	
}
