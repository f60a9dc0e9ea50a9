/*
 * Closes the visual keyboard and then hands the original number, unchanged and without any menu
 * instruction, to the dial callback.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.view.View;

import com.daltedex.smartdialer.widget.VisualKeyboard;

class DismissClickListener implements View.OnClickListener {
  final VisualKeyboard visualKeyboard;
  final IDialCallback callback;
  final String targetNumber;
  final DalteDexPhoneService phoneService;

  DismissClickListener(DalteDexPhoneService phoneService, VisualKeyboard visualKeyboard, IDialCallback callback, String targetNumber) {
    this.phoneService = phoneService;
    this.visualKeyboard = visualKeyboard;
    this.callback = callback;
    this.targetNumber = targetNumber;
  }


  @Override
  public void onClick(View v) {
    visualKeyboard.dismiss();
    callback.onDial(targetNumber);
  }
}
