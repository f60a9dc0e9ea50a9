package com.renralia.elauncher.phone;

import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the host's popup only once its dialog is on screen, placed at the bottom of the anchor's
 * window with no offset.
 */
class ShowAtBottomListener
    implements android.content.DialogInterface.OnShowListener
{

    final CardSelectPopup host;
    final View anchor;

    ShowAtBottomListener(CardSelectPopup cardpopup, View view)
    {
        host = cardpopup;
        anchor = view;
    }

    @Override
    public void onShow(DialogInterface dialoginterface)
    {
        // 80 == Gravity.BOTTOM
        host.popupWindow.showAtLocation(anchor, 80, 0, 0);
    }
}
