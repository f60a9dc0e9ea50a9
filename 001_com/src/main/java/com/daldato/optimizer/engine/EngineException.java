/*
 * Unchecked engine error with a message, such as an uninitialized engine config.
 */
package com.daldato.optimizer.engine;

public class EngineException extends RuntimeException {

    public EngineException(String cause) {
        super(cause);
    }
}
