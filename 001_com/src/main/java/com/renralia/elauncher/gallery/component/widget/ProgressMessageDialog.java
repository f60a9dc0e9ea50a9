/*
 * Progress dialog that restyles its standard message text each time it is shown.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class ProgressMessageDialog extends ProgressDialog {
    
    private TextView messageView = null;
    
    public ProgressMessageDialog(Context context) {
        super(context);
    }
    
    /**
     * The message view is looked up only after super.show, because the dialog's views are built
     * there. If the window has no view with that id, the style is skipped.
     */
    public void show() {
        super.show();
        messageView = (TextView) getWindow().getDecorView().findViewById(android.R.id.message);
        if (null != messageView) {
            messageView.setTextAppearance(getContext(), R.style.ProgressDialogMessage);
        }
    }
}
