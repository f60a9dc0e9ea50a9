/*
 * Shows one common disease: a fixed detail title, the name from the "selectName" extra, and the
 * text HealthData.getCommonDiseaseDetail returns for that name. Each onCreate overwrites the
 * static fields, which all instances share.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class CommonDiseaseDetailCommonActivity extends Activity {

    private static final String TAG = "CommonDiseaseDetailCommonActivity";
    private static ImageButton backButton = null;
    private static TextView titleView = null;

    private static String selectName = null;
    private static TextView nameView = null;
    private static TextView describeView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_disease_detail_common);
        selectName = getIntent().getStringExtra("selectName");
        titleView = (TextView)findViewById(R.id.title_name);
        titleView.setText(R.string.detail);
        nameView = (TextView)findViewById(R.id.detail_name);
        nameView.setText(selectName);
        describeView = (TextView)findViewById(R.id.detail_describe);
        describeView.setText(HealthData.getCommonDiseaseDetail(selectName));
    }


    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings item is consumed with no action; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
