package com.syvaria.gallery.callback;

/**
 * A <b>callback</b> provides a means for representing a block of code with data.
 * <ul>
 * <li>A {@code Callback<T>} encapsulates a block of code in an {@code accept} method.</li>
 * <li>Takes {@code T} as parameter and returns nothing</li>
 * </ul>
 * 
 * @param <T> anything or nothing
 */
public interface Callback<T> {
	/**
	 * Receives one value of type T; nothing is returned to the caller.
	 */
	void accept(T value);
}
