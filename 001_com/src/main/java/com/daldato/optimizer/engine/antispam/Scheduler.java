/*
 * Registers an EngineListener and schedules, triggers or stops work; PhoneLabelUpdateManager
 * implements it.
 */
package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.EngineListener;

public interface Scheduler {
    void register(EngineListener listener);
    void scheduleAt(long timestamp);
    void checkForUpdate();
    void stop();
}
