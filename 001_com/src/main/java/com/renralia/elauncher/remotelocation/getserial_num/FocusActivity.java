package com.renralia.elauncher.remotelocation.getserial_num;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renralia.haolauncher.R;

/**
 * Shows the code to scan with WeChat to follow the service that binds family members to this
 * phone. Closes when a member has bound (DownImageService's finish broadcast).
 */
public class FocusActivity extends Activity {
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        registerReceiver(finishReceiver, new IntentFilter("com.renralia.haolauncher.finish.focus_activity"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
