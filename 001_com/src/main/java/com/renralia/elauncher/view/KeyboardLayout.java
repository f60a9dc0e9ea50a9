/*
 * Infers whether the soft keyboard is showing from the layout's bottom edge. The tallest bottom
 * seen is kept as the full height, and a smaller bottom means the keyboard covers part of the
 * window. Each layout pass compares the new bottom with that height and reports changes to the
 * optional StateListener.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

 /* 自定义键盘布局
  * 
  */
public class KeyboardLayout extends LinearLayout {
    /**
     * 键盘状态，初始化状态
     */
    public static final byte STATE_INITIAL = -1;
    /**
     * 键盘状态，初始化后，键盘关闭
     */
    public static final byte STATE_OPENED = -2;
    /**
     * 键盘状态，初始化后，键盘打开
     */
    public static final byte STATE_OPENING = -3;

    private boolean initialized;
    private int fullHeight;
    private boolean keyboardOpen;

    private StateListener stateListener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    /**
     * 设置键盘状态监听器
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout only records the height and reports STATE_INITIAL; e.g. bottoms 1920,
        // then 1100, then 1920 report STATE_INITIAL, STATE_OPENING, then STATE_OPENED.
        if (!initialized) {
            initialized = true;
            this.fullHeight = b;
            if (stateListener != null) {
                stateListener.onStateChanged(STATE_INITIAL);
            }
        } else {
            fullHeight = fullHeight < b ? b : fullHeight;
        }

        // This fires on every layout pass while the bottom stays below full height, so the
        // listener may get STATE_OPENING more than once.
        if (initialized && fullHeight > b) {
            keyboardOpen = true;
            if (stateListener != null) {
                stateListener.onStateChanged(STATE_OPENING);
            }
        }

        // keyboardOpen makes STATE_OPENED follow only a shrink, not every layout at full height.
        if (initialized && keyboardOpen && fullHeight == b) {
            keyboardOpen = false;
            if (stateListener != null) {
                stateListener.onStateChanged(STATE_OPENED);
            }
        }
    }

    /**
     * 键盘状态监听器
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
