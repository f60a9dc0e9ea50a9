package com.syvaria.common.callback;

/**
 * The callback which will be called to notify a value and the state(code) of the completion
 * @param <T> The value type
 *
 */
public interface ValueCallback<T> {
    /**
     * Will be called when value available
     *
     * @param resultCode the result code
     * @param value the value
     */
    void onValue(int resultCode, T value);
}
