package com.renralia.jiankang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lab-test assistant: the categories, and a search over categories and tests. Touching the
 * search field opens the search (SearchOpenClickListener); the search button runs it.
 */
public class LaboratoryAssistantActivity extends Activity {

    static View loadingView = null;
    static List<Map<String, Object>> listItems = null;
    static String searchString = null;
    static ListView listView = null;
    static LaboratoryAssistantCommonSubListAdapter commonAdapter = null;
    static boolean isSearching = false;
    static EditText searchInput = null;
    static boolean inputMethodActive = false;
    static View searchButton = null;

    Handler handler = new LaboratoryAssistantHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laboratory_assistant);
        isSearching = false;
        loadingView = findViewById(R.id.loading_view);
        listView = (ListView) findViewById(R.id.list_items);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        listItems = new ArrayList<Map<String, Object>>();
        for (String category : HealthData.getLaboratoryCategories()) {
            listItems.add(row(category, true));
        }
        listView.setAdapter(new LaboratoryAssistantListAdapter(this, listItems));
        searchInput.setOnClickListener(new SearchOpenClickListener(this));
        searchButton.setOnClickListener(new LaboratorySearchClickListener(this));
    }

    /** Every test of every category. */
    List<Map<String, Object>> buildCommonList() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String name : HealthData.getLaboratoryItems(null)) {
            items.add(row(name, false));
        }
        return items;
    }

    /** Categories, then tests, whose names contain the text. */
    List<Map<String, Object>> searchItems(String text) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String category : HealthData.getLaboratoryCategories()) {
            if (category.contains(text)) {
                items.add(row(category, true));
            }
        }
        for (String name : HealthData.getLaboratoryItems(null)) {
            if (name.contains(text)) {
                items.add(row(name, false));
            }
        }
        return items;
    }

    private static Map<String, Object> row(String text, boolean category) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", text);
        if (category) {
            map.put("into", R.drawable.jiankang_into);
        }
        return map;
    }
}
