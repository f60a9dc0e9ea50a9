package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.view.View;

import com.renralia.haolauncher.R;

class ChoiceButtonListener implements View.OnClickListener {
    final ChoiceDialog owner;

    ChoiceButtonListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (owner.resultListener != null)
                owner.resultListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            if (owner.choiceCallback != null)
                owner.choiceCallback.onChoiceSelected(owner.checkedIndex);
        } else {
            if (owner.resultListener != null)
                owner.resultListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        }
        owner.dismiss();
    }
}
