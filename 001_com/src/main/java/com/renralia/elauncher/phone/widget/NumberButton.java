/*
 * A focusable frame that inflates the dial number button layout into itself and shows the image
 * named by a styled attribute.
 */
package com.renralia.elauncher.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renralia.haolauncher.R;

public class NumberButton extends FrameLayout {
    private int imageResId;

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberButton);
        // Resource id from the first styleable attribute; it is 0 when unset, which leaves the
        // image view without an image.
        imageResId = a.getResourceId(0, 0);
        a.recycle();
        setupView();
    }

    private void setupView(){
        setFocusable(true);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Because the layout is attached to this frame, the returned view is the frame itself and
        // the lookup searches its subtree.
        View view = layoutInflater.inflate(R.layout.hll_phone_dial_num_btn, this, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view_num);
        imageView.setImageResource(imageResId);

    }
}
