package com.renralia.jiankang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The child-rearing topics; a topic opens its items, passing its name as "selectName".
 */
public class ChildRearingActivity extends Activity implements AdapterView.OnItemClickListener {

    private final List<String> topics = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_item_adapter);
        for (int i = 0; i < HealthData.getChildRearingCount(); i++) {
            topics.add(HealthData.getChildRearingName(String.valueOf(i + 1)));
        }
        ListView listView = (ListView) findViewById(R.id.list_item_library);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_library, R.id.library_name, topics));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChildRearingCommonSecondActivity.class);
        intent.putExtra("selectName", topics.get(position));
        startActivity(intent);
    }
}
