package com.syvaria.gallery.callback;

/**
 * A {@code Task<P, R>} is described by a callback ({@link #getCallback() getCallback} method)
 * and a parameter object ({@link #getParam() getParam} method).
 * 
 * @param <P> the type of {@link #getParam() param} object
 * @param <R> the type of value passed to the {@code Task}'s {@link #getCallback()
 *            callback}
 */
public interface Task<P, R> {
	/**
	 * Callback that is handed a value of type R.
	 */
	Callback<R> getCallback();

	/**
	 * Parameter object of type P that describes the task.
	 */
	P getParam();
}
