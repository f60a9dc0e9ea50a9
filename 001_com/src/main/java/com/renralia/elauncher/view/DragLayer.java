/*
 * A FrameLayout that saves the height from each incoming measure spec in a static field, then
 * measures normally, so other code can read the latest height without holding a reference to this
 * view.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 容器布局，测量时记录可用高度
 */
public class DragLayer extends FrameLayout {
    /**
     * Static, so it is shared by all instances and the last one measured wins; it is 0 before any
     * measure.
     */
    public static int measuredHeight = 0;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        // The spec size is stored whatever the mode, so an UNSPECIFIED spec can store 0.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
