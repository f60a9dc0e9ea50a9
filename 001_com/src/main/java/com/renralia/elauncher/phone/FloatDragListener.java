/*
 * Drags the floating window with a finger. It edits the same LayoutParams object FloatWindow added
 * the view with. It moves the view through FloatWindow's static windowManager and floatView, so
 * show must have run first.
 */
package com.renralia.elauncher.phone;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class FloatDragListener implements View.OnTouchListener {

    final WindowManager.LayoutParams params;

    /**
     * Touch point at ACTION_DOWN, in screen pixels.
     */
    int downX;
    int downY;
    /**
     * Window offset at ACTION_DOWN.
     */
    int startX;
    int startY;

    FloatDragListener(WindowManager.LayoutParams params) {
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = params.x;
                startY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger. For example,
                // down at (100,200) with offset (0,0), then a move to (130,180), gives offset
                // (30,-20).
                int dx = (int)event.getRawX() - downX;
                int dy = (int)event.getRawY() - downY;
                params.x = dx + startX;
                params.y = dy + startY;
                FloatWindow.windowManager.updateViewLayout(FloatWindow.floatView, params);
                break;
        }
        // Consuming ACTION_DOWN is what lets the later MOVE events arrive.
        return true;
    }
}
