/*
 * Passes each key event on its view to KeyEventRouter.handleViewKeyEvent, whose result says
 * whether the event was consumed.
 */
package com.renralia.elauncher.view;

import android.view.KeyEvent;
import android.view.View;

class DirectKeyListener implements View.OnKeyListener {

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return KeyEventRouter.handleViewKeyEvent(v, keyCode, event);
	}

}
