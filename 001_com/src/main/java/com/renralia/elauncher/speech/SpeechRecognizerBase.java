/*
 * Common contract for the recognizers: startListening supplies the event callback, and destroy
 * releases the engine.
 */
package com.renralia.elauncher.speech;

public abstract class SpeechRecognizerBase {

	public abstract void startListening(RecognizerCallback callback);

	public abstract void stopListening();

	public abstract void cancel();

	public abstract void destroy();

}
