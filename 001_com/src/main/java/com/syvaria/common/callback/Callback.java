package com.syvaria.common.callback;

/**
 * The callback which will be called to notify the state of the completion
 *
 */
public interface Callback {
    /**
     * Executes the callback action
     */
    void invoke();
}
