package com.renralia.elauncher.remotelocation.getserial_num;

import android.app.Activity;
import android.os.Bundle;

import com.renralia.haolauncher.R;

/**
 * Shows the code to scan with WeChat to follow the service that binds family members to this
 * phone.
 */
public class FocusActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
    }
}
