/*
 * Shows a two-button confirmation as a popup at the bottom, over a dimmed translucent dialog.
 * show() opens the dialog, its show listener places the popup, and closing the popup closes the
 * dialog. The buttons are labelled for delete and cancel and share one listener that reports the
 * choice and then closes.
 */
package com.renralia.elauncher.phone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class PopupDialog {
    private Activity activity;
    private View contentView;
    PopupWindow popupWindow;
    private Button okButton;
    private Button cancelButton;
    DialogInterface.OnClickListener clickListener;
    Dialog dialog;
    /**
     * Read when OK is pressed: the callback, when set, receives selectedIndex, which stays -1
     * unless code in this package changes it.
     */
    SelectCallback callback = null;
    int selectedIndex = - 1;

    public interface SelectCallback {
        void onSelected(int index);
    }

    public PopupDialog(Activity context) {
        this.activity = context;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        contentView = layoutInflater.inflate(R.layout.widget_alert_dialog, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new PopupTouchDismisser(this));
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        okButton.setText(R.string.text_delete);
        cancelButton.setText(R.string.cancel);
        // buttonListener is declared below the constructor, but Java runs field initializers
        // before the constructor body, so it is already set here.
        okButton.setOnClickListener(buttonListener);
        cancelButton.setOnClickListener(buttonListener);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.empty, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setOnShowListener(new PopupShowListener(this, view));
    }

    private View.OnClickListener buttonListener = new PopupButtonListener(this);

    public void setMessage(String message) {
        ((TextView) contentView.findViewById(R.id.text_alert_info)).setText(message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Closing the popup also closes the dialog through PopupDismissListener.
        popupWindow.dismiss();
    }

    /**
     * A null listener only silences the button reports; the popup still closes.
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
