/*
 * Handler bound to the main looper of the service's context, so handleMessage runs on the UI
 * thread. Background threads such as the coupon query use it to reveal the discount view. Only
 * message 1 does anything; other codes are ignored.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.widget.VisualKeyboard;

class VisualKeyboardHandler extends Handler {
  final VisualKeyboard visualKeyboard;
  final DalteDexPhoneService phoneService;

  VisualKeyboardHandler(DalteDexPhoneService phoneService, VisualKeyboard visualKeyboard) {
    super(phoneService.mContext.getMainLooper());
    this.phoneService = phoneService;
    this.visualKeyboard = visualKeyboard;
  }


  @Override
  public void handleMessage(Message msg) {
    switch(msg.what) {
      case 1 :
        visualKeyboard.setDiscountViewVisible();
        break;
    }
  }
}
