package com.renralia.elauncher;

import com.renralia.elauncher.speech.InitCallback;
import com.renralia.elauncher.speech.SpeechService;
import com.renralia.haolauncher.R;

/**
 * A recogniser that fails to start is shown in the hint and stops the animations.
 */
class SpeechCallbackImpl implements InitCallback {

	final SpeechActivity activity;

	SpeechCallbackImpl(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInitResult(int errorCode) {
		if (errorCode == SpeechService.INIT_FAILED) {
			activity.hintText.setText(R.string.speech_init_failed);
			activity.stopAnimations();
		}
	}
}
