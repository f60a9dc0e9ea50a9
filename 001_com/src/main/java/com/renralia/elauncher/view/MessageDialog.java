package com.renralia.elauncher.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a single acknowledge button.
 */
public class MessageDialog {
    private final Activity activity;
    private String title;
    private String buttonText;
    private DialogInterface.OnClickListener buttonListener;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        this.buttonListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage(title)
                .setPositiveButton(buttonText, buttonListener).show();
    }
}
