/*
 * Builds a toast whose view is inflated from a custom layout, and sends setText into that layout's
 * text view, so callers set text the same way as on a plain toast.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

public class BigToast extends Toast {
    private Context context = null;
    private TextView contentView = null;

    /**
     * 构造函数，需要一个系统上下文<br>具体的可以看{@link Context}，和{@link android.content.ContextWrapper ContextWrapper}
     *
     * @param context 系统上下文实例
     * @see Context
     */
    public BigToast(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.syvaria_widget_big_toast, null);
        contentView = (TextView) view
                .findViewById(R.id.text_toast_content);
        this.setView(view);
    }

    /**
     * The inherited Toast.setText only works on a toast made by makeText, so text goes to the
     * TextView found in initView instead. The constructor always runs initView first.
     */
    @Override
    public void setText(CharSequence s) {
        contentView.setText(s);
    }
}
