/*
 * Close button of the floating window; it hides the window through FloatWindow.hide, using the
 * context given at construction.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final Context context;

    CloseClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        FloatWindow.hide(context);
    }
}
