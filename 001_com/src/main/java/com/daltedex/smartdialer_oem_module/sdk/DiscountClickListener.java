/*
 * Opens the discount information screen from the service's context when the discount view is
 * clicked.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.discount_info.DiscountInfoActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

class DiscountClickListener implements View.OnClickListener {
  final DalteDexPhoneService phoneService;

  DiscountClickListener(DalteDexPhoneService phoneService) {
    this.phoneService = phoneService;
  }


  @Override
  public void onClick(View v) {
    Intent intent = new Intent(phoneService.mContext, DiscountInfoActivity.class);
    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
    // ENABLE_NEW_TASK preference forces the flag even for an Activity.
    if (!(phoneService.mContext instanceof Activity) ||
            PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    phoneService.mContext.startActivity(intent);
  }
}
