/*
 * Callbacks for a module update: start, progress size, finish result, cancel.
 */
package com.daldato.optimizer.engine;

public interface EngineListener {

    public void onStart();

    public void onProgress(int size);

    public void onFinish(boolean success);

    public void onCancel();
}
