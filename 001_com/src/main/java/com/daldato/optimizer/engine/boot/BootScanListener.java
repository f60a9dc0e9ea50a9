/*
 * Callbacks for a boot item scan: start, per-item progress, finish with results.
 */
package com.daldato.optimizer.engine.boot;

import java.util.List;

public interface BootScanListener {

    public void onScanStart();

    public void onScanItem(BootItem item, int percent);

    public void onScanFinish(List<BootItem> result);
}
