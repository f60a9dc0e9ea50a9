/*
 * Common contract for the text-to-speech engines; speak(text, isRepeat) asks the engine to replay
 * the same text after each completion while the flag holds.
 */
package com.renralia.elauncher.speech;

public abstract class SpeechSynthesizerBase {

	public abstract void speak(String text);
	
	public abstract void speak(CharSequence text);
	
	public abstract void speak(String text, boolean isRepeat);
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void stop();
	
	public abstract void destroy();
	
}
