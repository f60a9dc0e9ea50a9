/*
 * Menu screen with two entries: one opens MainActivity and the other opens PhoneIntercept. It
 * keeps no state and only reports pause and resume to MobclickAgent.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

public class SalfHelpActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salf_liuliang);

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void bindClickListeners() {
        findViewById(R.id.liuliang_xianzhi).setOnClickListener(this);
        findViewById(R.id.phone_lanjie).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch on resource ids needs them to be compile-time constants, which holds in an
        // application module but not in a library module. Any other id does nothing.
        switch (v.getId()) {
            case R.id.liuliang_xianzhi:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.phone_lanjie:
                startActivity(new Intent(this, PhoneIntercept.class));
                break;
        }
    }
}
