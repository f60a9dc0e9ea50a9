package com.syvaria.gallery.callback;

/**
 * Functional interface to an action that takes no arguments, and returns no
 * value.
 */
public interface Action {
	/**
	 * Takes no input and returns nothing, so any effect happens through side effects.
	 */
	void execute();
}
