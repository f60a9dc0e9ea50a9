/*
 * Backs a list view with one row per map in the given list, showing each map's "text" value in the
 * list_item_library layout. getView inflates a row only when the list offers no recycled view, and
 * keeps the row's name TextView in a ViewHolder stored as the view's tag. Each bind attaches a new
 * ChildRearingSecondItemClickListener holding this adapter and the row position, so a click can
 * read the same data list.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;
import java.util.Map;

public class ChildRearingSecondListAdapter extends BaseAdapter {
    private LayoutInflater inflater; 
    private static final String TAG = "ChildRearingListViewSecondAdapter";
    /**
     * Static, so constructing any instance replaces the context for every instance of this class;
     * the inflater is built from it.
     */
    static Context context=null;
    List<Map<String, Object>> data;

    /*
     * 构造函数
     */
    public ChildRearingSecondListAdapter(Context context, List<Map<String, Object>> datas) {
    	ChildRearingSecondListAdapter.context = context;
        this.data = datas;
        this.inflater = LayoutInflater.from(ChildRearingSecondListAdapter.context);
    }  

    /*
     * 下面的四个函数为BaseAdapter必须实现的函数
     * */
    @Override
    public int getCount() {
        // The constructor stores the list as passed, without copying it, so the row count follows
        // later changes made to that list.
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // No item object and no stable id are offered; rows are read straight from data by
        // position in getView.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /*
     * 加载用户界面函数
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;  
        if (convertView == null) {  
            holder= new ViewHolder();    
            convertView = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)convertView.findViewById(R.id.library_name);  
  
            convertView.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
  
        // Runs for fresh and recycled rows alike, so a reused view never keeps an earlier row's
        // text; the cast requires "text" to hold a String.
        holder.nameView.setText((String) data.get(position).get("text"));
        
        // Set on every bind, not only at inflation, because a recycled view may have been built
        // for a different position.
        convertView.setOnClickListener(new ChildRearingSecondItemClickListener(this, position));
        
        return convertView;  
    }  
  
    /*支持重用的类*/ 
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
}
