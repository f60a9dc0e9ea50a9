/*
 * Shows one entry named by the "selectName" extra: the name as a heading, with the HealthData
 * detail text reformatted below it. The fields are static, so every instance shares them, and
 * formatDescription reads selectName from that shared state.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class ChildRearingCommonDetailActivity extends Activity {

    private static final String TAG = "ChildRearingCommonDetailActivity";
    private static TextView titleView = null;
    private static TextView nameView = null;
    private static TextView describeView = null;
    private static ImageButton backButton = null;
    private static String selectName = null;
    private static String detailCode = null;
    private static String detailText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_rearing_common_detail);
        selectName = getIntent().getStringExtra("selectName");
        nameView = (TextView)findViewById(R.id.detail_name);
        nameView.setText(selectName);
        describeView = (TextView)findViewById(R.id.detail_describe);
        // formatDescription reads selectName, so selectName has to be assigned before this call.
        detailCode = HealthData.getChildRearingDetail(selectName);
        detailText = formatDescription(detailCode);
        describeView.setText(detailText);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // strips the "name:" prefix and turns '|' separators into line breaks
    private static String formatDescription(String description){
        // replaceAll treats selectName + ":" as a regular expression and removes every match, not
        // only a leading one. For "Fever" and "Fever:rest|drink water", the result is "rest" and
        // "drink water" on two lines.
        description = description.replaceAll(selectName + ":", "");
        // The bar is escaped because a bare | is regex alternation: it would match the empty
        // string at every position and put a newline between every character.
        description = description.replaceAll("\\|", "\n");
        return description;
    }

}
