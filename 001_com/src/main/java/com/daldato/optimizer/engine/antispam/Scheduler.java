package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.EngineListener;

/**
 * EngineFactory backs this with PhoneLabelUpdateManager.
 */
public interface Scheduler {
    void register(EngineListener l);
    void scheduleAt(long timestamp);
    void checkForUpdate();
    void stop();
}
