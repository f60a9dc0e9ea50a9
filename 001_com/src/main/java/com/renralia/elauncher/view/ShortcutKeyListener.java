/*
 * Passes key events to KeyEventRouter.handleShortcutKeyEvent. A view that is not a Shortcut is
 * first replaced by its direct parent.
 */
package com.renralia.elauncher.view;

import android.view.KeyEvent;
import android.view.View;

class ShortcutKeyListener implements View.OnKeyListener {

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (!(v instanceof Shortcut))
			v = (View) v.getParent();

		return KeyEventRouter.handleShortcutKeyEvent(v, keyCode, event);
	}

}
