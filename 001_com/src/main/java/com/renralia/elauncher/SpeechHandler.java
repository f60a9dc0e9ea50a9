package com.renralia.elauncher;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of the speech window; it runs the window's delayed tasks (the no-speech
 * timeout).
 */
class SpeechHandler extends Handler {

	final SpeechActivity activity;

	SpeechHandler(SpeechActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
