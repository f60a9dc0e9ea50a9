/*
 * Click listener that, when the activity holds a share Method, invokes it on helperClass with no
 * arguments; any reflection failure is printed and swallowed.
 */
package com.renralia.elauncher;

import android.view.View;

class ReflectInvokeClickListener implements View.OnClickListener {

    final AboutActivity activity;

    ReflectInvokeClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.shareMethod != null) {
            try {
                activity.shareMethod.invoke(activity.helperClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
