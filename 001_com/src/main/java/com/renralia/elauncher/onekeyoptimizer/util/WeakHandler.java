/*
 * Keeps its owner only through a WeakReference, so pending messages do not keep the owner alive;
 * once the owner is collected, messages are dropped instead of being passed to onMessage.
 */
package com.renralia.elauncher.onekeyoptimizer.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

@SuppressWarnings("hiding")
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		this.owner = new WeakReference<T>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		T savedOwner = owner.get();
		if (savedOwner == null) {
			return;
		}
		onMessage(savedOwner, msg);
	}

	protected abstract void onMessage(T owner, Message msg);
}
