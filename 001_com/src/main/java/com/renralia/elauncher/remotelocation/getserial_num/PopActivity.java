package com.renralia.elauncher.remotelocation.getserial_num;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.io.File;

/**
 * "Bound": the family member's WeChat head image and name, shown once the head image is saved.
 */
public class PopActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        SharedPreferences bind = getSharedPreferences("bind_device_sucess", MODE_PRIVATE);
        String path = bind.getString("filepath_headimage", null);
        if (path != null && new File(path).exists()) {
            ((ImageView) findViewById(R.id.pop_head)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
        ((TextView) findViewById(R.id.pop_text)).setText(getString(R.string.pop_bind_success,
                bind.getString("nickname", "")));
        findViewById(R.id.pop_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
