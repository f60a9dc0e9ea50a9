/*
 * Base frame layout for launcher widgets; WeatherClockView extends it, and setDimmed switches the
 * whole widget between half and full opacity.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WidgetView extends FrameLayout {
    ImageView icon = null;

    public WidgetView(Context context) {
        super(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override public void onFinishInflate() {
    }

    /**
     * Alpha 0.5 when dimmed and 1.0 otherwise; the change covers all child views.
     */
    public void setDimmed(boolean dimmed) {
        if(dimmed)
        	setAlpha(0.5f);
        else
        	setAlpha(1.0f);
    }
}
