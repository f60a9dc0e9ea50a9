/*
 * Receives synthesizer progress for IflytekTts and replays the owner's last text when an utterance
 * completes with code 0 while repeat is set. Buffer, begin, pause, progress and resume
 * notifications are ignored.
 */
package com.renralia.elauncher.speech;

import android.os.RemoteException;

import com.iflytek.speech.SynthesizerListener;

class IflytekSynthesizerListener extends SynthesizerListener.Stub {

	final IflytekTts owner;
	
	IflytekSynthesizerListener(IflytekTts owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onBufferProgress(int percent) throws RemoteException {
	}

	@Override
	public void onCompleted(int code) throws RemoteException {
		// Replays at once with no delay after a successful pass; the loop continues while repeat stays true.
		if (owner.repeat && code == 0) {
			// Passing owner.repeat back keeps the flag set. A later speak(text, false) or a
			// nonzero completion code ends the loop.
			owner.speak(owner.lastText, owner.repeat);
		}
		// Appears only when IflytekTts.DEBUG_ENABLED is true.
		owner.logStatus("onCompleted=");
	}

	@Override
	public void onSpeakBegin() throws RemoteException {
	}

	@Override
	public void onSpeakPaused() throws RemoteException {
	}

	@Override
	public void onSpeakProgress(int percent) throws RemoteException {
	}

	@Override
	public void onSpeakResumed() throws RemoteException {
	}
	
}
