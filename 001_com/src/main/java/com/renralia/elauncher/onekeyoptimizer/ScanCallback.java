/*
 * Forwards the trash engine's scan callbacks to the owning TrashScanner's resultHandler as
 * MSG_SCAN_* and MSG_ITEM_FOUND messages. Found items are sent one at a time and null items are
 * dropped. The complete list passed to onScanComplete is not forwarded, so receivers must collect
 * the items themselves.
 */
package com.renralia.elauncher.onekeyoptimizer;

import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;

import java.util.List;

class ScanCallback implements TrashScanCallback {
	TrashScanner ownerInstance;

	ScanCallback(TrashScanner instance) {
		ownerInstance = instance;
	}

	@Override
	public void onTrashFound(TrashItem item) {
		if (item == null) {
			return;
		}
		ownerInstance.resultHandler.obtainMessage(TrashScanner.MSG_ITEM_FOUND,
				item).sendToTarget();
	}

	@Override
	public void onScanStart() {
		ownerInstance.resultHandler.sendEmptyMessage(TrashScanner.MSG_SCAN_START);
	}

	@Override
	public void onScanProgress(int progress, String path) {
		ownerInstance.resultHandler.obtainMessage(TrashScanner.MSG_SCAN_PROGRESS,
				progress, 0, path).sendToTarget();
	}

	@Override
	public void onScanComplete(List<TrashItem> trashes) {
		ownerInstance.resultHandler.sendEmptyMessage(TrashScanner.MSG_SCAN_END);
	}
}
