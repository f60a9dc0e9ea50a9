/*
 * Runs recognition through the cloud SpeechRecognizer behind SpeechRecognizerBase. The constructor
 * starts a SpeechUser login, whose outcome CloudLoginListener reports to initCallback. It then
 * creates the recognizer and sets its dictation, XML-result and language parameters.
 * startListening stores the callback that CloudRecognizerListener forwards events to, so it must
 * be called before any recognition event arrives.
 */
package com.renralia.elauncher.speech;

import android.content.Context;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;

import java.util.Locale;

public class CloudRecognizer extends SpeechRecognizerBase {

	private Context context = null;
	RecognizerCallback callback = null;
	private SpeechRecognizer recognizer = null;
	/**
	 * Receives the login outcome, not a result from creating the recognizer.
	 */
	InitCallback initCallback = null; 
	private RecognizerListener recognizerListener = new CloudRecognizerListener(this);
	private SpeechListener loginListener = new CloudLoginListener(this);
	
	public CloudRecognizer(Context context, InitCallback initCallback) {
		this.context = context;
		this.initCallback = initCallback;
		
		initRecognizer();
	}

	private void initRecognizer() {
		SpeechUser speechUser = SpeechUser.getUser();
        // 登陆
        speechUser.login(context, null, null,"appid=" + SpeechService.APP_ID, loginListener);
        if(recognizer == null){
        	recognizer = SpeechRecognizer.createRecognizer(context);
        }
        String grammarId = null;
        // grammarId is always null here, so no cloud grammar is selected.
        recognizer.setParameter("cloud_grammar", grammarId);
		recognizer.setParameter("domain", "iat");
		recognizer.setParameter("nlp_version", "2.0");
		// Results come back as XML, and CloudRecognizerListener passes each one to ResultParser.
		recognizer.setParameter("result_type", "xml");
		// 采样率
		recognizer.setParameter("sample_rate", "16000");
		// The default locale is read only once, here. TW also maps to zh_cn and any other country
		// maps to en_us, so a later locale change affects only a newly built CloudRecognizer.
		Locale currentLocale = Locale.getDefault();
		if (currentLocale.getCountry().equals("CN")) {
			recognizer.setParameter("language", "zh_cn");
		} else if (currentLocale.getCountry().equals("TW")) {
			recognizer.setParameter("language", "zh_cn");
		} else {
			recognizer.setParameter("language", "en_us");
		}
	}

	@Override
	public void startListening(RecognizerCallback callback) {
		this.callback = callback;
		recognizer.startListening(recognizerListener);
	}

	@Override
	public void stopListening() {
		if (recognizer != null && recognizer.isListening()) {
			recognizer.stopListening();
			// Fired here for a manual stop, and only if the recognizer was still listening. The
			// SDK's own onEndOfSpeech is forwarded separately by CloudRecognizerListener.
			this.callback.onEndOfSpeech();
		}
	}

	@Override
	public void cancel() {
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	@Override
	public void destroy() {
		if (recognizer != null) {
			recognizer.destroy();
		}
	}

}
