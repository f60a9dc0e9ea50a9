/*
 * Opens FirstAidFirstAidDetailCommonActivity for a tapped first-aid row, passing the row's "text"
 * value as the selectName extra.
 */
package com.renralia.jiankang;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.Map;

/**
 * 
 * @Description 急救常识列表点击事件，点击列表的item跳入每个listitem的详细说明
 * 
 */

class FirstAidItemClickListener implements View.OnClickListener
{

    private final int position;
    private final FirstAidListAdapter parent;

    FirstAidItemClickListener(FirstAidListAdapter parent, int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        // The view id is used only in the log line.
        int id = v.getId();

        // The row is read from the adapter's data list by the position captured when the row was
        // bound.
        Map<String, Object> selectItemMap = parent.data.get(position);
        String selectName = (String) selectItemMap.get("text");

        Log.d("FirstAidListViewAdapter", "U pressed is " + selectName);
        Log.d("FirstAidListViewAdapter", "id = " + id + " position = " + position);

        //点击进入其详细说明界面
        intent = new Intent();
        intent.putExtra("selectName", selectName);
        // The activity is started through FirstAidListAdapter's static context rather than the
        // clicked view's context.
        intent.setClass(FirstAidListAdapter.context, FirstAidDetailCommonActivity.class);
        FirstAidListAdapter.context.startActivity(intent);
    }

}
