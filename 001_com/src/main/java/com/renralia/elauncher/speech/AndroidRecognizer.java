/*
 * Wraps the platform SpeechRecognizer behind SpeechRecognizerBase. The constructor builds the
 * recognizer, attaches an AndroidRecognitionListener and prepares one free-form recognition Intent
 * that every startListening call reuses. Results reach the caller through the callback stored by
 * startListening.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

public class AndroidRecognizer extends SpeechRecognizerBase {

	private SpeechRecognizer recognizer = null;
	private Context context = null;
	/**
	 * Package-private so the listener can read it; each startListening call replaces it.
	 */
	RecognizerCallback callback = null;
	private Intent intent = null;
	/**
	 * Created during field initialization, before the constructor body runs, so it already exists
	 * when initRecognizer attaches it.
	 */
	private RecognitionListener listener = new AndroidRecognitionListener(this);
	
	
	public AndroidRecognizer(Context context) {
		this.context = context;
		initRecognizer();
	}

	private void initRecognizer() {
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(listener);
		intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		// Asks for up to five candidates, but the listener passes on only the first.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
	}

	@Override
	public void startListening(RecognizerCallback callback) {
		this.callback = callback;
		recognizer.startListening(intent);
	}

	@Override
	public void stopListening() {
		recognizer.stopListening();
	}

	@Override
	public void cancel() {
		recognizer.cancel();
	}

	@Override
	public void destroy() {
		recognizer.stopListening();
        recognizer.destroy();
	}

}
