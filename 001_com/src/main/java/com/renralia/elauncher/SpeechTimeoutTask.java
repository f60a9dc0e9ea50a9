package com.renralia.elauncher;

import com.renralia.haolauncher.R;

/**
 * Runs when no speech was heard in time: tells the user and stops the animations.
 */
class SpeechTimeoutTask implements Runnable {

	static final long TIMEOUT_MILLIS = 10000L;

	final SpeechActivity activity;

	SpeechTimeoutTask(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hintText.setText(R.string.speech_timeout);
		activity.stopAnimations();
	}
}
