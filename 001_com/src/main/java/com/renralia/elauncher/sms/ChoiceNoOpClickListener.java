package com.renralia.elauncher.sms;

import android.view.View;

class ChoiceNoOpClickListener implements View.OnClickListener {
    final ChoiceDialog owner;

    ChoiceNoOpClickListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // nothing
    }
}
