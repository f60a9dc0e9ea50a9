/*
 * Turns the trash engine's clean callbacks into messages on the owning TrashScanner's
 * resultHandler. The message for a type's start or finish carries the TrashType as obj, and the
 * message for each cleaned item carries a running count and the engine's progress.
 */
package com.renralia.elauncher.onekeyoptimizer;

import com.daldato.optimizer.engine.trash.TrashCleanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;

class CleanCallback implements TrashCleanCallback {
	TrashScanner ownerInstance;
	int foundCount;

	CleanCallback(TrashScanner instance) {
		ownerInstance = instance;
		foundCount = 0;
	}

	@Override
	public void onCleanStart() {
		ownerInstance.resultHandler.sendEmptyMessage(TrashScanner.MSG_CLEAN_START);
	}

	@Override
	public void onTypeStart(TrashType type) {
		ownerInstance.resultHandler.obtainMessage(TrashScanner.MSG_CLEAN_ITEM_FOUND,
				type).sendToTarget();
	}

	@Override
	public void onTypeFinish(TrashType type) {
		ownerInstance.resultHandler.obtainMessage(
				TrashScanner.MSG_CLEAN_ITEM_REMOVED, type).sendToTarget();
	}

	@Override
	public void onCleanFinish() {
		ownerInstance.resultHandler.sendEmptyMessage(TrashScanner.MSG_CLEAN_END);
	}

	@Override
	public void onItemCleaned(int progress, TrashItem trash) {
		if (trash == null) {
			return;
		}
		// foundCount is pre-incremented, so the first cleaned item goes out as arg1=1. For
		// example, the third item at progress 60 is sent as arg1=3, arg2=60, obj=the item.
		ownerInstance.resultHandler.obtainMessage(
				TrashScanner.MSG_CLEAN_PROGRESS, ++foundCount, progress, trash)
				.sendToTarget();
	}
}
