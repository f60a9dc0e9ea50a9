/*
 * Runnable that AndroidTts posts with a delay; it speaks the last text again with the current
 * repeat flag.
 */
package com.renralia.elauncher.speech;

class RespeakTask implements Runnable {

	final AndroidTts owner;
	
	RespeakTask(AndroidTts owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.speak(owner.lastText, owner.repeat);
	}
	
}
