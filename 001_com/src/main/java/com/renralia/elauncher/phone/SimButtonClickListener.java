/*
 * Handles the two SIM buttons of a CardSelectPopup: btn_card1 acts on SIM_ONE and btn_card2 on
 * SIM_TWO, and everything else is read from the host. host.simSlot picks the action, 1 for a call
 * and 2 for an SMS. For an SMS, a non-null host.numbers sends to the whole list instead of
 * host.number.
 */
package com.renralia.elauncher.phone;

import android.view.View;

import com.renralia.haolauncher.R;

class SimButtonClickListener
    implements android.view.View.OnClickListener
{
    final CardSelectPopup host;

    SimButtonClickListener(CardSelectPopup popup)
    {
        host = popup;
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.btn_card1)
        {
            // host.title is passed as the SMS text, and host.showCancel is passed as the finish
            // flag.
            if(host.simSlot == 1)
                TelephonyUtils.dialOnSlot(host.activity, host.number, TelephonyUtils.SIM_ONE, host.showCancel);
            else
            if(host.simSlot == 2)
                if(host.numbers != null)
                    TelephonyUtils.sendSmsToListOnSlot(host.activity, host.numbers, host.title, TelephonyUtils.SIM_ONE, host.showCancel);
                else
                    TelephonyUtils.sendSmsOnSlot(host.activity, host.number, host.title, TelephonyUtils.SIM_ONE, host.showCancel);
            // The popup closes after the call or send was started. With any other simSlot value
            // nothing is sent, but the popup still closes.
            host.popupWindow.dismiss();
        } else
        if(view.getId() == R.id.btn_card2)
        {
            if(host.simSlot == 1)
                TelephonyUtils.dialOnSlot(host.activity, host.number, TelephonyUtils.SIM_TWO, host.showCancel);
            else
            if(host.simSlot == 2)
                if(host.numbers != null)
                    TelephonyUtils.sendSmsToListOnSlot(host.activity, host.numbers, host.title, TelephonyUtils.SIM_TWO, host.showCancel);
                else
                    TelephonyUtils.sendSmsOnSlot(host.activity, host.number, host.title, TelephonyUtils.SIM_TWO, host.showCancel);
            host.popupWindow.dismiss();
        }
    }
}
