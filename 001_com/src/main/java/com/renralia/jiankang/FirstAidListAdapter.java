/*
 * Feeds the first-aid list: each map in the given list becomes a list_item_library row showing its
 * "text" string. A row is inflated only when no recycled view is offered, and its name TextView is
 * kept in a ViewHolder set as the view's tag. Each bind attaches a new FirstAidItemClickListener
 * built from this adapter and the position, so clicks resolve against the same data list.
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

public class FirstAidListAdapter extends BaseAdapter {

    private LayoutInflater inflater; 
    private static final String TAG = "FirstAidListViewAdapter";
    /**
     * Static and overwritten by every constructor call, so all instances share the newest context.
     */
    static Context context=null;
    List<Map<String, Object>> data;

    /*
     * 构造函数
     */
    public FirstAidListAdapter(Context context, List<Map<String, Object>> datas) {
    	FirstAidListAdapter.context = context;
        this.data = datas;
        this.inflater = LayoutInflater.from(FirstAidListAdapter.context);
    }  

    /*
     * 下面的四个函数为BaseAdapter必须实现的函数
     * */
    @Override
    public int getCount() {
        // Tracks the size of the caller's list, which is kept without copying.
        return data.size();
    }
    @Override
    public Object getItem(int position) {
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
            // Runs only for a null convertView; the tag set below lets recycled rows skip both the
            // inflation and the lookup.
            convertView = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)convertView.findViewById(R.id.library_name);  
  
            convertView.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
  
        // Applied to every bind so that recycled rows show the current position's text; the "text"
        // value must be a String.
        holder.nameView.setText((String) data.get(position).get("text"));
        
        // A new listener each time, because the recycled view may previously have served another
        // position.
        convertView.setOnClickListener(new FirstAidItemClickListener(this, position));
        
        return convertView;  
    }  
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
}
