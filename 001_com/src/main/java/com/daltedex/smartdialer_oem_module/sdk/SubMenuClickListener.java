/*
 * Handles taps on visual keyboard keys, each identified by its view tag. A tap opens a submenu,
 * navigates back, or builds a final dial string and passes it to the callback.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.utils.VisualKeyboardUtil;
import com.daltedex.smartdialer.widget.VisualKeyboard;

class SubMenuClickListener implements View.OnClickListener {
  final VisualKeyboard visualKeyboard;
  final String targetNumber;
  final IDialCallback callback;
  final DalteDexPhoneService phoneService;

  SubMenuClickListener(DalteDexPhoneService phoneService, VisualKeyboard visualKeyboard, String targetNumber, IDialCallback callback) {
    this.phoneService = phoneService;
    this.visualKeyboard = visualKeyboard;
    this.targetNumber = targetNumber;
    this.callback = callback;
  }


  @Override
  public void onClick(View v) {
    String key = (String) v.getTag();
    if (visualKeyboard.hasSubMenu(key)) {
      visualKeyboard.showSubMenu(key);
    } else {
      if (visualKeyboard.shouldBackToPrevious(key)) {
        visualKeyboard.backToPrevious();
      } else if (visualKeyboard.shouldBackToMainMenu(key)) {
        visualKeyboard.backToMainMenu();
      } else {
        String redirectNumber = visualKeyboard.getRedirectNumber(key);
        if (TextUtils.isEmpty(redirectNumber)) {
          redirectNumber = targetNumber;
        }
        // The accumulated menu path plus this key. For example, instruction "1" and key "2" give
        // "12".
        String instruction = visualKeyboard.getInstruction() + key;
        // Commas act as pause characters in a dial string. Samsung devices get five instead of
        // three.
        String extraPause = ",,,";
        if (Build.MANUFACTURER.contains("samsung")) {
          extraPause = ",,,,,";
        }
        String finalNumber;
        if (redirectNumber.equals(targetNumber)) {
          // With target 555, this gives "555,,,12": the number is dialled, then the menu digits
          // are sent after the pause.
          finalNumber = redirectNumber + extraPause + instruction;
        } else {
          // A redirect number is dialled on its own, and the menu instruction is dropped.
          finalNumber = redirectNumber;
        }
        visualKeyboard.dismiss();
        VisualKeyboardUtil.callOut = true;
        // The original target is recorded even when a redirect number is dialled.
        VisualKeyboardUtil.callOutNumber = targetNumber;
        callback.onDial(finalNumber);
      }
    }
  }
}
