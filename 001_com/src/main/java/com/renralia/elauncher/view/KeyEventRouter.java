package com.renralia.elauncher.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handling for the desktop's tiles and buttons: the centre and enter keys click the view.
 */
public class KeyEventRouter {

    public static boolean handleViewKeyEvent(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                v.performClick();
            }
            return true;
        }
        return false;
    }

    /** A tile also takes focus before it is clicked. */
    public static boolean handleShortcutKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return handleViewKeyEvent(v, keyCode, event);
    }
}
