/*
 * Startable holder of CountListener callbacks, backed by RadioSignalMonitor.
 */
package com.daldato.optimizer.engine.antispam;

public interface ListenerRegistry {
    void start();
    void addCountListener(CountListener listener);
    
}
