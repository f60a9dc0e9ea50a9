package com.syvaria.common.callback;

/**
 * The callback which will be called to notify the state of the completion
 *
 */
public interface IntCallback {
    /**
     * Executes the callback action
     * @param value the value to pass to
     */
    void onResult(int value);
}
