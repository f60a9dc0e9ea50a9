/*
 * On a background thread, looks up caller-id details for one number through the static service
 * instance. It replaces the service's shared discount list with the entries of type "coupon". It
 * then posts message 1 to the keyboard handler, which shows the discount view on the main thread.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetailEx;
import com.daltedex.smartdialer_oem_module.sdk.element.ExtraService;

class CouponQueryThread extends Thread {
  final DalteDexPhoneService phoneService;
  final String targetNumber;

  CouponQueryThread(DalteDexPhoneService phoneService, String targetNumber) {
    this.phoneService = phoneService;
    this.targetNumber = targetNumber;
  }


  @Override
  public void run() {
    String[] phoneNumbers = {targetNumber};
    CallerIdDetailEx[] calleridDetailsEx = DalteDexPhoneService.sInstance.queryCallerIdDetailEx(phoneNumbers);
    if (calleridDetailsEx.length > 0) {
      ExtraService[] services = calleridDetailsEx[0].getDynamicServices();
      if (services.length > 0) {
        // The list is cleared only when the number has services. With none, earlier discounts
        // stay. The message is sent even if no service is a coupon.
        phoneService.mDiscount.clear();
        for (ExtraService service : services) {
          if (service.getType().equals("coupon")) {
            phoneService.mDiscount.add(service);
          }
        }
        DalteDexPhoneService.sVisualKeyboardHandler.sendEmptyMessage(1);
      }
    }
  }
}
