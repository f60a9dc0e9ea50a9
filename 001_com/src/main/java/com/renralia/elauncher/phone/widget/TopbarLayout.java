/*
 * A top bar that extends under the status bar. On every measure it pads its top by the status bar
 * height, sizes itself to that height plus the top bar dimension, and sets a matching negative top
 * margin.
 */
package com.renralia.elauncher.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.haolauncher.R;

public class TopbarLayout extends LinearLayout {
    private int minHeight = -1;
    public static boolean fixedHeight = true;

    public TopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read with a null namespace, so only an unprefixed minHeight that refers to a resource
        // counts; -1 or 0 leaves minHeight at -1.
        int resourceId = attrs.getAttributeResourceValue(null, "minHeight", -1);
        if(resourceId > 0) {
            minHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int statusBarHeight = LauncherUtilities.getStatusBarHeight(getContext());
        if (getPaddingTop() != statusBarHeight) {
            setPadding(0, statusBarHeight, 0, 0);
        }
        if (!fixedHeight) {
            if(minHeight == -1) {
                getResources().getDimensionPixelSize(R.dimen.phone_dial_topbar_height);
            }
        }
        int baseHeight = getResources().getDimensionPixelSize(R.dimen.phone_dial_topbar_height);
        // Example: with a 24 px status bar and a 56 px top bar dimension, the height is set to 80
        // px; this pass keeps its measured size, so the new height applies on the next layout.
        if(getMeasuredHeight() != statusBarHeight + baseHeight) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = baseHeight + statusBarHeight;
            setLayoutParams(lp);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // A negative margin equal to the top padding pulls the bar up by the status bar height.
        if(lp.topMargin != -statusBarHeight) {
            lp.topMargin = -statusBarHeight;
        }
    }
}
