/*
 * Opens SMSMainActivity with extra rubish_sms set to 1000, the listType value for which
 * RecentSmsAdapter shows only junk conversations.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.util.Log;
import android.view.View;

  class RubishClickListener implements View.OnClickListener {
     final RecentSmsAdapter adapter;

    RubishClickListener(RecentSmsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent rubish_Intent = new Intent(adapter.context, SMSMainActivity.class);
        rubish_Intent.putExtra("rubish_sms", 1000);
        adapter.context.startActivity(rubish_Intent);
        Log.i("nbins", "sms");
    }
}
