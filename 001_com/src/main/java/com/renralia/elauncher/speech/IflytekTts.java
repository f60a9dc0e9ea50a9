/*
 * Speaks text through the com.iflytek.speech synthesizer service behind SpeechSynthesizerBase. The
 * constructor sets the app ID, creates the synthesizer with an init listener that only logs
 * failures, and applies TtsManager's default voice, speed, volume and pitch. Each accepted speak
 * call records the text and the repeat flag. IflytekSynthesizerListener reads them on completion
 * to replay the text, and every control call passes that same listener to the service.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.util.Log;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;

public class IflytekTts extends SpeechSynthesizerBase {

	private SpeechSynthesizer synthesizer;
	private Context context = null;
	private static final boolean DEBUG_ENABLED = false;
	boolean repeat = false; // 是否重复语音播报
	String lastText = null;
	private SynthesizerListener synthesizerListener = new IflytekSynthesizerListener(this);
	private InitListener initListener = new IflytekTtsInitListener(this);

	public IflytekTts(Context context) {
		this.context = context;
		initSynthesizer();
	}

	private void initSynthesizer() {
		SpeechUtility.getUtility(context).setAppid(SpeechService.APP_ID);
		synthesizer = new SpeechSynthesizer(context, initListener);
		synthesizer.setParameter("engine_type", "local");
		synthesizer.setParameter("voice_name", TtsManager.DEFAULT_VOICE);
		synthesizer.setParameter("speed", String.valueOf(TtsManager.DEFAULT_SPEED));
		synthesizer.setParameter("volume", String.valueOf(TtsManager.DEFAULT_VOLUME));
		synthesizer.setParameter("pitch", String.valueOf(TtsManager.DEFAULT_PITCH));
	}

	@Override
	public void speak(String text) {
		speak(text, false);
	}

	@Override
	public void speak(CharSequence text) {
		if (text != null) {
			String s = text.toString();
			speak(s);
		}
	}

	@Override
	public void speak(String text, boolean repeat) {
		// Null or empty text is ignored and leaves repeat and lastText as they were.
		if (text != null && text.length() >= 1) {
			this.repeat = repeat;
			this.lastText = text;
			// A running utterance is stopped first, so the new text takes its place.
			if (synthesizer.isSpeaking()) {
				synthesizer.stopSpeaking(synthesizerListener);
			}
			synthesizer.startSpeaking(text, synthesizerListener);
		}
	}

	@Override
	public void pause() {
		synthesizer.pauseSpeaking(synthesizerListener);
	}

	@Override
	public void resume() {
		synthesizer.resumeSpeaking(synthesizerListener);
	}

	@Override
	public void stop() {
		// Unlike CloudSynthesizer.stop, this leaves repeat and lastText as they are.
		if (synthesizer.isSpeaking()) {
			synthesizer.stopSpeaking(synthesizerListener);
		}
	}

	@Override
	public void destroy() {
		synthesizer.destory();
	}

	/**
	 * Silent while DEBUG_ENABLED is false.
	 */
	final void logStatus(String msg) {
		if (DEBUG_ENABLED) {
			Log.d(TtsManager.TAG, msg);
		}
	}
	
}
