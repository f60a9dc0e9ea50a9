package com.renralia.elauncher.phone;

import android.view.KeyEvent;
import android.view.View;

/**
 * When the hardware call key is pressed, dials the record at selectedPosition, which ItemSelectedListener
 * keeps in step with the selection. It returns true only for that key, so other keys fall through.
 */
class CallKeyListener implements View.OnKeyListener{
    final PhoneListActivity activity;
    CallKeyListener(PhoneListActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String to = activity.callLogs.get(activity.selectedPosition).getNumber();
                    TelephonyUtils.dial(activity, to, false);
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }
}
