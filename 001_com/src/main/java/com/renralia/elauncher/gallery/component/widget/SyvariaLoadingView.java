/*
 * Loading indicator whose icon rotation, text and overall visibility are driven by setLoading or
 * by separate icon and text switches. Text given through setText or setTextResource is remembered,
 * so showing the text again restores it. Showing either part also makes the whole view visible.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.haolauncher.R;

/**
 * Inflates a rotating icon, a text and a spacer from syvaria_widget_loading. The spacer is visible
 * only while both the icon and the text are visible.
 */
public class SyvariaLoadingView extends LinearLayout {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
    }

    private LinearLayout mainLayout = null;
    private LinearLayout spaceLayout = null;
    private ImageView iconView = null;
    private TextView textView = null;
    /**
     * Loaded once and given a linear interpolator so the spin runs at an even speed.
     */
    private Animation rotateAnimation = null;
    /**
     * text and textRes keep the last values callers passed; setTextVisible(true) applies them
     * again.
     */
    private String text = null;
    private int textRes = 0;

    public SyvariaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SyvariaLoadingView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.syvaria_widget_loading, this);
        mainLayout = (LinearLayout)findViewById(R.id.layout_main);
        iconView = (ImageView)findViewById(R.id.iv_loading);
        textView = (TextView)findViewById(R.id.tv_loading);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.syvaria_loading_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        spaceLayout = (LinearLayout)findViewById(R.id.layout_space);
    }
    
    public ImageView getIconView() {
        return iconView;
    }
    
    public TextView getTextView() {
        return textView;
    }

    public void setIconResource(int res) {
        iconView.setImageResource(res);
    }

    public void setTextResource(int res) {
        textRes = res;
        textView.setText(res);
    }

    public void setText(String t) {
        text = t;
        textView.setText(t);
    }

    /**
     * Changes the inner layout, not this view. Any value other than VERTICAL, including null,
     * gives a horizontal layout.
     */
    public void setLayoutOrientation(Orientation orientation) {
       if (orientation == Orientation.VERTICAL) {
           mainLayout.setOrientation(LinearLayout.VERTICAL);
       } else {
           mainLayout.setOrientation(LinearLayout.HORIZONTAL);
       }
    }

    /**
     * The order matters for the spacer. The icon is shown first while the text may still be
     * hidden, so the spacer appears only when setTextVisible then finds the icon visible. Passing
     * false hides the icon, text and spacer, then the whole view.
     */
    public void setLoading(boolean loading) {
        setIconVisible(loading);
        setTextVisible(loading);

        if (loading) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Hiding only the icon also hides the spacer but leaves this view visible.
     */
    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.setAnimation(rotateAnimation);
            iconView.setVisibility(View.VISIBLE);
            if (textView.getVisibility() == View.VISIBLE) {
                spaceLayout.setVisibility(View.VISIBLE);
            }

            setVisibility(View.VISIBLE);
        } else {
            iconView.clearAnimation();
            iconView.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.GONE);
        }
    }

    public void setTextVisible(boolean visible) {
        if (visible) {
            // A resource id above 0 beats a stored string, which beats the default loading text.
            // After setTextResource(r) and then setText("Wait"), showing the text again displays
            // r, since textRes is never reset.
            if (textRes > 0) {
                textView.setText(textRes);
            } else if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText(R.string.syvaria_text_loading);
            }

            textView.setVisibility(View.VISIBLE);
            if (iconView.getVisibility() == View.VISIBLE) {
                spaceLayout.setVisibility(View.VISIBLE);
            }

            setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.GONE);
        }
    }
}
