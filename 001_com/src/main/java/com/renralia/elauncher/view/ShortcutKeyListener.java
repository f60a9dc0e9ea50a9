package com.renralia.elauncher.view;

import android.view.KeyEvent;
import android.view.View;

class ShortcutKeyListener implements View.OnKeyListener {

	public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
		// A child of a Shortcut routes its key events as its parent view.
		if (!(paramView instanceof Shortcut))
			paramView = (View) paramView.getParent();

		return KeyEventRouter.handleShortcutKeyEvent(paramView, paramInt, paramKeyEvent);
	}

}
