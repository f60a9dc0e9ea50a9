/*
 * Once the host dialog is shown, opens the host popup window at the bottom of the anchor view's
 * window with zero offsets. popupWindow must already be set by then.
 */
package com.renralia.elauncher.phone;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class ShowAtBottomListener
    implements android.content.DialogInterface.OnShowListener
{

    final CardSelectPopup host;
    final View anchor;

    ShowAtBottomListener(CardSelectPopup popup, View view)
    {
        host = popup;
        anchor = view;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        host.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
