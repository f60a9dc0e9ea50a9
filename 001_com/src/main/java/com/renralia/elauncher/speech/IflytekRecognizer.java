/*
 * Runs recognition through the com.iflytek.speech service behind SpeechRecognizerBase. The
 * constructor sets the app ID and creates the recognizer with IflytekRecognizerInitListener, which
 * reports success or failure to initCallback. It also fixes the language and the vad_bos, vad_eos
 * and params options. startListening stores the callback that IflytekRecognizerListener forwards
 * events to.
 */
package com.renralia.elauncher.speech;

import android.content.Context;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUtility;

public class IflytekRecognizer extends SpeechRecognizerBase {

	private SpeechRecognizer recognizer;
	private Context context = null;
	RecognizerCallback callback = null;
	InitCallback initCallback = null;
	private InitListener initListener = new IflytekRecognizerInitListener(this);
	private RecognizerListener recognizerListener = new IflytekRecognizerListener(this);
	
	public IflytekRecognizer(Context context, InitCallback initCallback) {
		this.context = context;
		this.initCallback = initCallback;
		
		initRecognizer();
	}

	private void initRecognizer() {
		SpeechUtility.getUtility(context).setAppid(SpeechService.APP_ID);
		recognizer = new SpeechRecognizer(context, initListener);
		// Always zh_cn, whatever the device locale, unlike CloudRecognizer.
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("vad_bos", "4000");
		recognizer.setParameter("vad_eos", "1000");
		recognizer.setParameter("params", "asr_ptt=1");
	}

	@Override
	public void startListening(RecognizerCallback callback) {
		this.callback = callback;
		recognizer.startListening(recognizerListener);
	}

	@Override
	public void stopListening() {
		if (recognizer != null && recognizer.isListening()) {
			// Unlike CloudRecognizer, no onEndOfSpeech is fired here; end of speech reaches the
			// callback only through the listener.
			recognizer.stopListening(recognizerListener);
		}
	}

	@Override
	public void cancel() {
		if (recognizer != null) {
			recognizer.cancel(recognizerListener);
		}
	}

	@Override
	public void destroy() {
		if (recognizer != null) {
			recognizer.destory();
		}
	}

}
