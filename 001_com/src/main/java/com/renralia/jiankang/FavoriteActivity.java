package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My favourites: the lab-test entries the user has saved; a test opens its detail, a category
 * its list.
 */
public class FavoriteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        findViewById(R.id.back).setOnClickListener(new FavoriteBackClickListener(this));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String name : HealthData.getSelectNames()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", name);
            items.add(map);
        }
        ((ListView) findViewById(R.id.list_items)).setAdapter(
                new LaboratoryAssistantCommonSubListAdapter(this, items));
    }
}
