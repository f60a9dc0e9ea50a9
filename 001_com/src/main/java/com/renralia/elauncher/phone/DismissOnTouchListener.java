/*
 * Closes the host CardSelectPopup's popup window on any touch if it is showing. Returning false
 * leaves the touch unconsumed, so the view still handles it.
 */
package com.renralia.elauncher.phone;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener
{
    final CardSelectPopup host;

    DismissOnTouchListener(CardSelectPopup popup)
    {
        host = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(host.popupWindow != null && host.popupWindow.isShowing())
            host.popupWindow.dismiss();
        return false;
    }
}
