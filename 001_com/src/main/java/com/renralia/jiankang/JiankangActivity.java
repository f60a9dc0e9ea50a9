package com.renralia.jiankang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renralia.haolauncher.R;
import com.renralia.weather.utils.Actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The health services home: the five library topics, in the order LibraryItemClickListener maps
 * them, and the way to the favourites.
 */
public class JiankangActivity extends Activity {

    private static final int[] TOPIC_ICONS = { R.drawable.jiankang_icon_remedy,
            R.drawable.jiankang_icon_disease, R.drawable.jiankang_icon_child,
            R.drawable.jiankang_icon_lab, R.drawable.jiankang_icon_first_aid };
    private static final int[] TOPIC_NAMES = { R.string.jiankang_household_remedy,
            R.string.jiankang_common_disease, R.string.jiankang_child_rearing,
            R.string.jiankang_laboratory_assistant, R.string.jiankang_first_aid };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiankang);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < TOPIC_NAMES.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", TOPIC_ICONS[i]);
            map.put("text", TOPIC_NAMES[i]);
            map.put("into", R.drawable.jiankang_into);
            items.add(map);
        }
        ((ListView) findViewById(R.id.list_item_library)).setAdapter(new LibraryListAdapter(this, items));
        findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiankangActivity.this, FavoriteActivity.class));
            }
        });
    }

    /** The same check as the weather module's. */
    public static boolean isNetworkAvailable(Context context) {
        return Actions.isNetworkAvailable(context);
    }
}
