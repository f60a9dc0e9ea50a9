/*
 * Alert dialog with an optional title, an optional message and up to two buttons, all set through
 * its Builder before show. The builder only stores strings and listeners in the dialog's fields.
 * On show, buildView inflates the layout, hides each part whose text is empty, wires the buttons
 * to OkClickListener and CancelClickListener, and stretches the window to the display width. Those
 * listeners read the okListener and cancelListener fields directly, so the fields stay
 * package-visible.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class CommonAlertDialog extends Dialog {
    public interface OnButtonClickListener {
        public void onButtonClick(Dialog dialog);
    }
    
    private Context context = null;
    private String okText = null;
    private String cancelText = null;
    private String message = null;
    private String title = null;
    /**
     * Read by OkClickListener and CancelClickListener; when null, the button only dismisses.
     */
    OnButtonClickListener okListener = null;
    OnButtonClickListener cancelListener = null;
    
    
    /**
     * Protected, so code outside this package creates dialogs through Builder. A touch outside the
     * window cancels the dialog.
     */
    protected CommonAlertDialog(Context context) {
        super(context, R.style.MenuDialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        
    }
    
    /**
     * Each setter writes straight into the one dialog created in the constructor, so build returns
     * that same instance every time it is called.
     */
    public static class Builder {
        private CommonAlertDialog dialog = null;
        public Builder(Context context) {
            dialog = new CommonAlertDialog(context);
        }
        
        public CommonAlertDialog build() {
            return dialog;
        }
        
        public CommonAlertDialog.Builder setCancelButton(String text, OnButtonClickListener listener) {
            dialog.setCancelButton(text, listener);
            return this;
        }
        
        public CommonAlertDialog.Builder setOkButton(String text, OnButtonClickListener listener) {
            dialog.setOkButton(text, listener);
            return this;
        }
        
        public CommonAlertDialog.Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }
        
        public CommonAlertDialog.Builder setTitle(String title) {
            dialog.setDialogTitle(title);
            return this;
        }
    }

    /**
     * Runs on every show, so a message changed with setMessage after an earlier show appears on
     * the next one. The content view is replaced each time, and the buttons are looked up and
     * wired again.
     */
    private void buildView() {
        setContentView(getLayoutInflater().inflate(R.layout.syvaria_widget_alert_dialog, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button okBtn = (Button)findViewById(R.id.btn_ok);
        Button cancelBtn = (Button)findViewById(R.id.btn_cancel);
        TextView textView = (TextView) findViewById(R.id.text_title);
        if (!TextUtils.isEmpty(title)) {
        	textView.setText(title);
        	textView.setVisibility(View.VISIBLE);
        }else{
        	textView.setVisibility(View.GONE);
        }
        	
        

        TextView dialogInfo = (TextView) findViewById(R.id.text_alert_info);
        if (!TextUtils.isEmpty(message)) {
            dialogInfo.setText(message);
            dialogInfo.setVisibility(View.VISIBLE);
        } else {
            dialogInfo.setVisibility(View.GONE);
        }
        
        // The divider between the buttons is hidden as soon as either button is absent.
        View devider = findViewById(R.id.layout_devider);
        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
            OkClickListener okListener = new OkClickListener(this);
            okBtn.setOnClickListener(okListener);
            okBtn.setVisibility(View.VISIBLE);
            
            // When OK is the only button it takes the cancel button's background and text color.
            // For example, with okText "Yes" and no cancelText, OK shows alone in that style; the
            // cancel branch below mirrors this.
            if (TextUtils.isEmpty(cancelText)) {
                okBtn.setBackgroundResource(R.drawable.syvaria_common_menu_dialog_btn_cancel_bg_selector);
                okBtn.setTextColor(context.getResources().getColor(R.color.alert_btn_cancel_text_color));
            }
        } else {
            okBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
            cancelBtn.setOnClickListener(new CancelClickListener(this));
            cancelBtn.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(okText)) {
                cancelBtn.setBackgroundResource(R.drawable.syvaria_common_menu_dialog_btn_cancel_bg_selector);
                cancelBtn.setTextColor(context.getResources().getColor(R.color.alert_btn_cancel_text_color));
            }
        } else {
            cancelBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }
    }
    
    private void setCancelButton(String text, OnButtonClickListener listener) {
        cancelText = text;
        cancelListener = listener;
    }
    
    private void setOkButton(String text, OnButtonClickListener listener) {
        okText = text;
        okListener = listener;
    }
    
    private void setDialogTitle(String title) {
        this.title = title;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * The width is set after super.show, which creates the dialog's content first. It comes from
     * the display metrics in pixels, so the window spans the full screen width.
     */
    public void show() {
        buildView();
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }
}
