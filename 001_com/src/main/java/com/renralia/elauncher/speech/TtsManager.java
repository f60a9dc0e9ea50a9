/*
 * Process-wide text-to-speech front end that owns one synthesizer, an AndroidTts created on the
 * first getInstance call. Its speak variants differ only in how they are gated. speak(text) and
 * speakOnce go through speakAndMark, which checks the voice-interaction setting and sets the
 * static busy flag. speak(text, isRepeat) checks the voice-feedback setting instead, and speakNow
 * checks nothing. TtsProgressListener clears busy when an utterance finishes, and a set busy flag
 * suppresses that listener's repeat.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.util.Log;

import com.renralia.elauncher.utils.SettingsUtils;

public class TtsManager {

	public static final String TAG = "speech";
	public static final String DEFAULT_VOICE = "xiaoyan";
	public static final int DEFAULT_SPEED = 50;
	public static final int DEFAULT_VOLUME = 100;
	public static final int DEFAULT_PITCH = 50;
	
	private static final boolean DEBUG_ENABLED = true;
	
	private static TtsManager instance = null;
	private Context context;
	/**
	 * True from speakAndMark until the next onDone; while it is true, a finished utterance is not
	 * repeated.
	 */
	public static boolean busy = false; // flag to show whether the TTS is busy
	private SpeechSynthesizerBase delegate = null;
	
	private TtsManager(Context context) {
		this.context = context;
		initSynthesizer();
	}
	
	public static TtsManager getInstance(Context context) {
		if (instance == null) {
			// The context from the first call is the one kept; contexts passed on later calls are
			// ignored until release.
			instance = new TtsManager(context);
		}
		return instance;
	}
	
	private void initSynthesizer() {
		if (delegate == null) {
			delegate = new AndroidTts(context);
		}
	}
	
	public void speak(String text) {
		speakAndMark(text, false);
	}
	
	public void speakNow(String text) {
		if (delegate != null) {
			delegate.speak(text, false);
		}
	}
	
	public void speakOnce(String text) {
		speakAndMark(text, false);
	}
	
	public void speak(String text, boolean isRepeat) {
		if(!SettingsUtils.isVoiceFeedbackEnabled(context)){
			return;
		}
		if (DEBUG_ENABLED) {
			Log.d(TAG, "text:"+text);
		}
		if (delegate != null) {
			delegate.speak(text, isRepeat);
		}

	}
	
	public void speakAndMark(String text, boolean isRepeat) {
		if(!SettingsUtils.isVoiceInteractionEnabled(context)){
			return;
		}
		
		busy = true;
		if (delegate != null) {
			delegate.speak(text, isRepeat);
		}
	}
	
	public void speak(CharSequence text) {
		if (text != null) {
			speak(text.toString());
		}
	}
	
	public void pause() {
		if (delegate != null) {
			delegate.pause();
		}
	}
	
	public void resume() {
		if (delegate != null) {
			delegate.resume();
		}
	}
	
	public void stop() {
		if (delegate != null) {
			delegate.stop();
		}
	}
	
	public void release() {
		if (delegate != null) {
			delegate.destroy();
		}
		// Clearing instance makes the next getInstance build a new manager with a new AndroidTts.
		delegate = null;
		instance = null;
	}
	
	public void restart() {
		// release clears the static instance, so after restart this object holds a new engine but
		// is no longer the one getInstance returns.
		release();
		initSynthesizer();
	}
	
}
