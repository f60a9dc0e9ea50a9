package com.daltedex.smartdialer.websearch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog some phone makers' skins use in place of AlertDialog: a title, a custom body and a
 * negative and a positive button.
 */
public class CustomAlertDialog extends Dialog {
    private final TextView mTitle;
    private final FrameLayout mBody;
    private final Button mNegative;
    private final Button mPositive;

    public CustomAlertDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mBody = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        mNegative = new Button(context);
        mPositive = new Button(context);
        mNegative.setVisibility(View.GONE);
        mPositive.setVisibility(View.GONE);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mNegative, half);
        buttons.addView(mPositive, new LinearLayout.LayoutParams(half));
        root.addView(mTitle);
        root.addView(mBody);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setCustomView(View view) {
        mBody.removeAllViews();
        mBody.addView(view);
    }

    private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(CustomAlertDialog.this, which);
            }
        });
    }

    /** The negative button. */
    public void setButton(String text, DialogInterface.OnClickListener listener) {
        bind(mNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /** The positive button; highlighted when asked. */
    public void setButton2(String text, boolean highlight, DialogInterface.OnClickListener listener) {
        bind(mPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
        mPositive.setTypeface(null, highlight ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }
}
