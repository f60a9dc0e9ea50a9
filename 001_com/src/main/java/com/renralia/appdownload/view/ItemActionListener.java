/*
 * Callbacks for a row tap, for resuming, pausing or cancelling an item's download, and for intent
 * results.
 */
package com.renralia.appdownload.view;

import android.content.Intent;

public interface ItemActionListener {
	void onItemClick(AppItem item, int position);
	void onResume(AppItem item, int position);
	void onPause(AppItem item, int position);
	void onCancel(AppItem item, int position);
	boolean onIntentResult(Intent intent, Object data);
}
