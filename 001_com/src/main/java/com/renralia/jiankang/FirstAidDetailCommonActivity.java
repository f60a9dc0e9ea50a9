/*
 * Shows first-aid guidance for the name in the "selectName" extra: a fixed detail title and the
 * name, then up to three sections (method, prohibit and attention), each fetched from HealthData
 * by that name. A section whose lookup returns null hides its title and content with GONE.
 * Otherwise the title gets its string resource and the content gets the fetched text. The three
 * checks are independent, so any mix of sections can appear.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class FirstAidDetailCommonActivity extends Activity {

    /**
     * Static, so every instance shares these fields and the latest onCreate replaces earlier
     * values.
     */
    private static String selectName = null;
    private static TextView titleView = null;
    private static String method = null;
    private static String prohibit = null;
    private static String attention = null;

    private static TextView nameView = null;
    private static TextView prohibitTitleView = null;
    private static TextView prohibitView = null;
    private static TextView methodTitleView = null;
    private static TextView methodView = null;
    private static TextView attentionTitleView = null;
    private static TextView attentionView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid_detail_common);
        selectName = getIntent().getStringExtra("selectName");
        titleView = (TextView)findViewById(R.id.title_name);
        titleView.setText(R.string.detail);
        // The name view shows the raw extra; if the extra is missing, setText shows null as empty
        // text.
        nameView = (TextView)findViewById(R.id.first_aid_name);
        nameView.setText(selectName);
        methodTitleView = (TextView)findViewById(R.id.first_aid_method_title);
        methodView = (TextView)findViewById(R.id.first_aid_method_content);
        prohibitTitleView = (TextView)findViewById(R.id.first_aid_prohibit_title);
        prohibitView = (TextView)findViewById(R.id.first_aid_prohibit_content);
        attentionTitleView = (TextView)findViewById(R.id.first_aid_attention_title);
        attentionView = (TextView)findViewById(R.id.first_aid_attention_content);

        method = HealthData.getFirstAidMethod(selectName);
        // Only null hides a section here; an empty string passes the check and shows a title over
        // an empty body.
        if (method != null){
            methodTitleView.setText(R.string.first_aid_method);
            methodView.setText(method);
        }else{
            methodTitleView.setVisibility(View.GONE);
            methodView.setVisibility(View.GONE);
        }
        prohibit = HealthData.getFirstAidProhibit(selectName);
        if (prohibit != null){
            prohibitTitleView.setText(R.string.first_aid_prohibit);
            prohibitView.setText(prohibit);
        }else{
            prohibitTitleView.setVisibility(View.GONE);
            prohibitView.setVisibility(View.GONE);
        }
        attention = HealthData.getFirstAidAttention(selectName);
        if (attention != null){
            attentionTitleView.setText(R.string.first_aid_attention);
            attentionView.setText(attention);
        } else {
            attentionTitleView.setVisibility(View.GONE);
            attentionView.setVisibility(View.GONE);
        }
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
}
