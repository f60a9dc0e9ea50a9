/*
 * Runs the caller-id lookup off the broadcast thread and posts its outcome to receiver.handler.
 * The numbers "-1", "-2" and "-3", or a null number, post MSG_NO_NUMBER without a query. Any other
 * number is split on spaces into receiver.numberParts and queried through the SDK service. The
 * resulting array, possibly null, goes out with MSG_LOOKUP_DONE.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.os.Message;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.SdkServiceHolder;

class CallerIdThread extends Thread{
    final PhoneStateReceiver receiver;
    final boolean netConnected;
    final Context context;
    CallerIdThread(PhoneStateReceiver receiver, boolean netConnected, Context context){
        this.receiver = receiver;
        this.netConnected = netConnected;
        this.context = context;
    }
    public void run() {
        if (("-1".equals(receiver.incomingNumber)) || ("-3".equals(receiver.incomingNumber)) || ("-2".equals(receiver.incomingNumber))) {
            receiver.handler.sendMessage(Message
                    .obtain(receiver.handler, PhoneStateReceiver.MSG_NO_NUMBER, null));

        } else {
            if (receiver.incomingNumber == null) {
                receiver.handler.sendMessage(Message
                        .obtain(receiver.handler, PhoneStateReceiver.MSG_NO_NUMBER, null));
            } else {
                // For example, "123 456" becomes {"123", "456"}; the handler uses element 0 for
                // the attribute and the preference key.
                receiver.numberParts = receiver.incomingNumber.split(" ");
                System.out.println("zhuangxuan==classify==start=2=isNetConn:" + netConnected);
                // The mode is only raised to 1 when a network was available at ring time and is
                // never lowered here; the field starts at 0.
                if (netConnected) {
                    receiver.queryMode = 1;
                }
                CallerIdDetail[] details = SdkServiceHolder.getSdkService(context).queryCallerIdDetail(
                        receiver.numberParts, 0, receiver.queryMode);

                Message msg = Message
                        .obtain(receiver.handler, PhoneStateReceiver.MSG_LOOKUP_DONE, details);
                receiver.handler.sendMessage(msg);
            }
        }
    }
}
