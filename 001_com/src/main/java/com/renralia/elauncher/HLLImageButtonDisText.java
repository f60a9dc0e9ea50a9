package com.renralia.elauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * The big buttons of the incoming-call page: a button whose text, colour and size the page sets.
 */
public class HLLImageButtonDisText extends Button {

    public HLLImageButtonDisText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDisplayText(String text) {
        setText(text);
    }

    public void setDisplayColor(int color) {
        setTextColor(color);
    }

    public void setDisplayTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
