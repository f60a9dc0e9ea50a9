package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renralia.haolauncher.R;

/**
 * One lab test, named by the "selectName" extra, with its reference values.
 */
public class LaboratoryAssistantCommonDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_disease_detail_common);
        String selectName = getIntent().getStringExtra("selectName");
        ((TextView) findViewById(R.id.title_name)).setText(R.string.detail);
        ((TextView) findViewById(R.id.detail_name)).setText(selectName);
        ((TextView) findViewById(R.id.detail_describe)).setText(HealthData.getLaboratoryDetail(selectName));
    }
}
