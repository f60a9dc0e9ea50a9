/*
 * Speaks text through the cloud SpeechSynthesizer behind SpeechSynthesizerBase. The constructor
 * starts a SpeechUser login, whose errors CloudSynthesizerLoginListener only logs. It then creates
 * the synthesizer with TtsManager's default voice, speed, volume and pitch. The single-text speak
 * is gated by the voice-interaction setting, while speak(text, repeat) is not. Each accepted speak
 * call stops current playback and records the text and the repeat flag.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.util.Log;

import com.renralia.elauncher.utils.SettingsUtils;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;

public class CloudSynthesizer extends SpeechSynthesizerBase {

	private SpeechSynthesizer synthesizer;
	private static final boolean DEBUG_ENABLED = false;
	boolean repeat = false; // 是否重复语音播报
	String lastText = null;
	private SynthesizerListener synthesizerListener = new CloudSynthesizerListenerPlaceholder(this);
	private SpeechListener loginListener = new CloudSynthesizerLoginListener(this);
	
	private static TtsManager ttsManager = null;
	
	private Context context;

	public CloudSynthesizer(Context context) {
		this.context = context;
		initSynthesizer();
	}

	private void initSynthesizer() {
		SpeechUser mSpeechUser = SpeechUser.getUser();
        // 登陆
        mSpeechUser.login(context, null, null,"appid=" + SpeechService.APP_ID, loginListener);
        synthesizer = SpeechSynthesizer.createSynthesizer(context);
        synthesizer.setParameter("voice_name", TtsManager.DEFAULT_VOICE);
		// Numeric defaults are passed as strings; for example, DEFAULT_SPEED 50 becomes "50".
		synthesizer.setParameter("speed", String.valueOf(TtsManager.DEFAULT_SPEED));
		synthesizer.setParameter("volume", String.valueOf(TtsManager.DEFAULT_VOLUME));
		synthesizer.setParameter("pitch", String.valueOf(TtsManager.DEFAULT_PITCH));
        synthesizer.setParameter("data_type", "contact");
	}

	@Override
	public void speak(String text) {
        // speak(CharSequence) also passes through this check, but a direct call to speak(text,
        // repeat) skips it.
        if(SettingsUtils.isVoiceInteractionEnabled(context)){
		    speak(text, false);
        }
	}

	@Override
	public void speak(String text, boolean repeat) {
		// Null or empty text is ignored without touching repeat or lastText.
		if (text != null && text.length() >= 1) {
			this.repeat = repeat;
			this.lastText = text;
			// Any current utterance is stopped before the new one starts.
			if (synthesizer.isSpeaking()) {
				synthesizer.stopSpeaking();
			}
			synthesizer.startSpeaking(text, synthesizerListener);
		}
	}

	@Override
	public void speak(CharSequence text) {
		if (text != null) {
			String s = text.toString();
			speak(s);
		}
	}

	@Override
	public void pause() {
		synthesizer.pauseSpeaking();
	}

	@Override
	public void resume() {
		synthesizer.resumeSpeaking();
	}

	@Override
	public void stop() {
		if (synthesizer.isSpeaking()) {
			synthesizer.stopSpeaking();
		}
        // Both fields are cleared even when nothing was speaking.
        this.repeat = false;
        this.lastText = null;
	}

	@Override
	public void destroy() {
		synthesizer.destroy();
	}

	/**
	 * Writes only when DEBUG_ENABLED is true, and it is false here.
	 */
	final void logStatus(String msg) {
		if (DEBUG_ENABLED) {
			Log.d(TtsManager.TAG, msg);
		}
	}
	
}
