/*
 * Speaks text through the platform TextToSpeech engine behind SpeechSynthesizerBase. Each speak
 * call flushes the queue and records the text and the repeat flag. When an utterance finishes,
 * TtsProgressListener reads these and, through handler and RespeakTask, schedules the same text
 * again while repeat stays set. stop clears the flag and removes any pending respeak, which ends
 * the loop.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

public class AndroidTts extends SpeechSynthesizerBase {

	private static final String TAG = TtsManager.TAG;
	private Context context = null;
	private HashMap<String, String> params;
	boolean repeat = false; // 是否重复语音播报
	/**
	 * Text of the latest accepted speak call; RespeakTask replays it.
	 */
	String lastText = null;
	TextToSpeech tts;
	/**
	 * Bound to the thread that constructs this object, and delayed respeaks run on that thread.
	 */
	Handler handler = new Handler();
	private TextToSpeech.OnInitListener initListener = new AndroidTtsInitListener(this);
	private UtteranceProgressListener progressListener = new TtsProgressListener(this);
	Runnable respeakTask = new RespeakTask(this);

	public AndroidTts(Context context) {
		this.context = context;
		initTts();
	}

	private void initTts() {
		// The third argument names the engine package to bind to. Initialization finishes
		// asynchronously in AndroidTtsInitListener.
		tts = new TextToSpeech(context.getApplicationContext(), initListener,"com.iflytek.tts");
		tts.setOnUtteranceProgressListener(progressListener);
		params = new HashMap<String, String>();
		// Every utterance uses this same ID, so progress callbacks cannot tell one utterance from
		// another.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
		params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_SYSTEM));
	}

	@Override
	public void speak(String text) {
		speak(text, false);
	}

	@Override
	public void speak(CharSequence text) {
		if (text != null) {
			speak(text.toString());
		}
	}

	@Override
	public void speak(String text, boolean repeat) {
		// Null or empty text is ignored and leaves repeat and lastText unchanged.
		if (text != null && text.length() >= 1) {
			this.repeat = repeat;
			lastText = text;
			if (tts != null && tts.isSpeaking()) {
				tts.stop();
			}
			// QUEUE_FLUSH drops anything still queued, so only this text plays.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	@Override
	public void pause() {
		// Stops the utterance but, unlike stop(), leaves repeat set and any scheduled respeak in
		// place.
		if (tts != null) {
			tts.stop();
		}
	}

	@Override
	public void resume() {
		// does nothing, thanks for android tts
		if (tts != null) {
		}
	}

	@Override
	public void stop() {
		if (tts != null) {
			tts.stop();
			repeat = false;
			// A delayed respeak may already be posted by onDone, so it is removed here as well.
			handler.removeCallbacks(respeakTask);
		}
	}

	@Override
	public void destroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}
	
}
