/*
 * Holds the state for an EditText whose text size shrinks as its text outgrows one line. The
 * resizing is done by the AutoShrinkTextWatcher attached in the constructor, which reads and
 * writes the fields here.
 */
package com.renralia.elauncher.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.renralia.haolauncher.R;

public class AutoShrinkEditText extends EditText {
    private static final String TAG = "AutoShrinkEditText";
    private int minTextSize = 10;
    int defaultTextSize = 0;
    CharSequence text;
    /**
     * These widths are static, so one measured character width is shared by every instance.
     */
    public static float charWidth = 0;
    public static float peakCharWidth = 0;
    public static int charsPerLine = 0;
    public static int charCount = 0;

    public AutoShrinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoShrinkEditText);
        minTextSize = a.getDimensionPixelSize(0, 10);
        minTextSize -= 1;
        Log.d(TAG, "mMinTextSize == " + minTextSize);
        a.recycle();
        addTextChangedListener(new AutoShrinkTextWatcher(this));

    }

    /**
     * Raises charWidth to peakCharWidth when the peak is wider, then copies it back, so both hold
     * the largest width seen so far.
     */
    public void syncCharWidth(float w) {
        if (peakCharWidth > charWidth) {
            charWidth = peakCharWidth;
        }
        peakCharWidth = charWidth;
    }
}
