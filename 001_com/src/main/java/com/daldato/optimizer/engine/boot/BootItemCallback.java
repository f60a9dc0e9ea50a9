/*
 * Receives boot items one at a time from boot item operations.
 */
package com.daldato.optimizer.engine.boot;

public interface BootItemCallback {

    public void onBootItem(BootItem item);
}
