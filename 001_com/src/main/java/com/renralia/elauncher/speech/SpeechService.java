/*
 * Public entry point for speech recognition. It forwards every call to a CloudRecognizer created
 * in its constructor and passes the InitCallback along for the login result. It also provides the
 * shared debug log used by the recognizer listeners.
 */
package com.renralia.elauncher.speech;

import android.content.Context;
import android.util.Log;

public class SpeechService {

	/**
	 * Codes passed to InitCallback.onInitResult.
	 */
	public static final int INIT_FAILED = 0;
	public static final int INIT_SUCCEEDED = 1;

	private static final boolean DEBUG_ENABLED = false;
	private static final boolean VERBOSE_ENABLED = false;
	/**
	 * Sent as the appid setting by the recognizers and synthesizers in this package.
	 */
	public static final String APP_ID = "YOUR_APP_ID";
	
	private Context context = null;
	private SpeechRecognizerBase delegate = null;
	private InitCallback initCallback = null; 
	
	public SpeechService(Context context, InitCallback initCallback) {
		this.context = context;
		this.initCallback = initCallback;
		initDelegate();
	}

	private void initDelegate() {
		delegate = new CloudRecognizer(context,initCallback);
	}
	
	public void startListening(RecognizerCallback callback) {
		delegate.startListening(callback);
	}

	public void stopListening() {
		delegate.stopListening();
	}

	public void cancel() {
		delegate.cancel();
	}

	public void destroy() {
		delegate.destroy();
	}

	/**
	 * Both flags are false here, so nothing is logged. When DEBUG_ENABLED is on, it takes
	 * precedence and logs at error level.
	 */
	public static void log(String message) {
		if (DEBUG_ENABLED) {
			Log.e(TtsManager.TAG, message);
		} else if (VERBOSE_ENABLED) {
			Log.v(TtsManager.TAG, message);
		}
	}
	
}
