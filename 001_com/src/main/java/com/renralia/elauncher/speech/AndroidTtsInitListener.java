/*
 * Picks the speaking language once the platform TextToSpeech engine reports that it has
 * initialized. If the default locale's country is CN, Locale.CHINA is used; if it is TW,
 * Locale.TAIWAN; for any other country, English. Failures are only logged, and nothing is reported
 * back to AndroidTts.
 */
package com.renralia.elauncher.speech;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class AndroidTtsInitListener implements TextToSpeech.OnInitListener {

	final AndroidTts owner;
	
	AndroidTtsInitListener(AndroidTts owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// owner.tts is assigned from the TextToSpeech constructor's return value, so this
			// guards against a callback that arrives before that assignment.
			if (owner.tts == null) {
				Log.e(TtsManager.TAG, "TTS is null");
			} else {
				Locale currentLocale = Locale.getDefault();
				int result = TextToSpeech.LANG_NOT_SUPPORTED;
				if (currentLocale.getCountry().equals("CN")) {
					result = owner.tts.setLanguage(Locale.CHINA);
				} else if (currentLocale.getCountry().equals("TW")) {
					result = owner.tts.setLanguage(Locale.TAIWAN);
				} else {
					result = owner.tts.setLanguage(Locale.ENGLISH);
				}
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e(TtsManager.TAG, "Language is not available.");
				}
			}
		} else {
			Log.e(TtsManager.TAG, "Could not initialize TextToSpeech.");
		}
	}
	
}
