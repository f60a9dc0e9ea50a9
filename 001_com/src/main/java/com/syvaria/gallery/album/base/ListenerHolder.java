/*
 * Keeps a list of Action listeners, ignoring null and duplicates by equals. When a subclass calls
 * notifyListeners, it runs each listener's execute in the order the listeners were added.
 */
package com.syvaria.gallery.album.base;

import java.util.ArrayList;
import java.util.List;

import com.syvaria.gallery.callback.Action;

public abstract class ListenerHolder {
	
	private final List<Action> listeners = new ArrayList<Action>();
	private final byte[] listenersLock = new byte[0];
	
	public void addListener(Action listener) {
		synchronized(this.listenersLock) {
			if (listener != null && this.listeners != null
					&& !this.listeners.contains(listener)) {
				this.listeners.add(listener);
			}
		}
	}
	
	public void removeListener(Action listener) {
		synchronized(this.listenersLock) {
			if (listener != null && this.listeners != null
					&& this.listeners.contains(listener)) {
				this.listeners.remove(listener);
			}
		}
	}
	
	protected void notifyListeners() {
		synchronized(this.listenersLock) {
			if (this.listeners != null) {
				// Listeners run while the lock is held. Adding or removing one from inside execute
				// changes the list during iteration, and the ArrayList iterator then throws
				// ConcurrentModificationException.
				for (Action listener : this.listeners) {
					listener.execute();
				}
			}
		}
	}
}
