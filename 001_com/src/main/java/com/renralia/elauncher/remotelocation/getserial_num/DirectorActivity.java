package com.renralia.elauncher.remotelocation.getserial_num;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * Entry of remote location (the tool list's item): registers this phone with the push service,
 * whose registration id is the phone's number at the location server, and opens the bind screen.
 */
public class DirectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.init(getApplicationContext());
        startActivity(new Intent(this, RemoteLocationActivity.class));
        finish();
    }
}
