/*
 * Lists first-aid names through FirstAidListAdapter; onCreate builds the rows once from HealthData
 * and hands them to the adapter. The view, rows and adapter are static, so each new instance
 * replaces what the last one stored.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstAidActivity extends Activity {
    private static ListView listView = null;
    private static List<Map<String, Object>> items = null;
    private static FirstAidListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid);
        listView = (ListView)findViewById(R.id.list_item_first_aid);
        items = buildItems();
        adapter = new FirstAidListAdapter(this, items);
        listView.setAdapter(adapter);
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

    /**
     * Looks each name up by its 1-based number as a string, so a count of 2 yields rows for "1"
     * then "2", each holding its name under "text"; a count of zero gives an empty list.
     */
    private static List<Map<String, Object>> buildItems(){
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        /*
        每次新建一个新的map对象，避免向items重复添加同一引用
         */
        Map<String, Object> map = null;

        // The count is requested again on each pass.
        for (int i = 0 ; i < HealthData.getFirstAidCount(); i ++){
            map = new HashMap<String, Object>();
            map.put("text", HealthData.getFirstAidName(String.valueOf(i + 1)));
            items.add(map);
        }

        return items;
    }
}
