/*
 * Unchecked exception that TrashManager throws for unsupported trash types.
 */
package com.daldato.optimizer.engine.trash;

/**
 * 使用垃圾清理模块时抛出的异常
 */
public class TrashException extends RuntimeException {

    public TrashException(String detailMessage) {
        super(detailMessage);
    }

}
