/*
 * Lists the entries filed under the name in the "selectName" extra. The name becomes the title,
 * HealthData maps it to a key, and loadItems turns that key's records into rows for
 * ChildRearingSecondListAdapter. The fields are static, so every instance shares them and each
 * onCreate rewrites them.
 */
package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChildRearingCommonSecondActivity extends Activity {
    private static final String TAG = "ChildRearingCommonSecondActivity";
    private static TextView titleView = null;
    private static ImageButton backButton = null;
    private static List<Map<String, Object>> items = null;
    private static ListView listView = null;
    private static ChildRearingSecondListAdapter adapter = null;
    private static String selectName = null;
    private static String itemKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_second);
        selectName = getIntent().getStringExtra("selectName");
        itemKey = HealthData.getChildRearingKey(selectName);
        Log.d(TAG, "selectName is " + selectName);
        titleView = (TextView)findViewById(R.id.title_name);
        titleView.setText(selectName);
        listView = (ListView)findViewById(R.id.list_items);
        items = loadItems(itemKey);
        adapter = new ChildRearingSecondListAdapter(this, items);
        listView.setAdapter(adapter);

    }

    /**
     * Flattens the records for key into one row per value: each entry of each map becomes its own
     * map holding only that value under "text". Maps [{a=x, b=y}, {c=z}] give three rows x, y and
     * z, with x and y in that map's key iteration order. An empty list gives no rows.
     */
    private List<Map<String, Object>> loadItems(String key){
        List<Map<String, Object>> temp = HealthData.getChildRearingItems(key);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Set<String> keys = null;
        for (Map<String, Object> item: temp){
            keys = item.keySet();
            for (String k: keys){
                // A fresh map per value, so each row is a separate object in the result.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("text", item.get(k));
                result.add(map);
            }
        }
        return result;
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
