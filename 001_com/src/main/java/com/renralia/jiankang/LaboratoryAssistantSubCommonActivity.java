package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tests of one lab category, named by the "selectName" extra.
 */
public class LaboratoryAssistantSubCommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_second);
        String selectName = getIntent().getStringExtra("selectName");
        ((TextView) findViewById(R.id.title_name)).setText(selectName);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String name : HealthData.getLaboratoryItems(selectName)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", name);
            items.add(map);
        }
        ((ListView) findViewById(R.id.list_items)).setAdapter(
                new LaboratoryAssistantCommonSubListAdapter(this, items));
    }
}
