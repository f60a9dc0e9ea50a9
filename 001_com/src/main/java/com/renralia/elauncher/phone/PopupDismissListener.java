/*
 * When the host's popup window is dismissed, also dismisses the host dialog, so both close
 * together.
 */
package com.renralia.elauncher.phone;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final CardSelectPopup host;

    PopupDismissListener(CardSelectPopup popup)
    {
        host = popup;
    }

    @Override
    public void onDismiss()
    {
        host.dialog.dismiss();
    }
}
