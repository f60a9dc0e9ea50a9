/*
 * Provides rows for a laboratory sub-list: one list_item_library row per map, showing the map's
 * "text" string. Rows are recycled through a ViewHolder kept as the view's tag, so inflation and
 * the view lookup happen only once per row view. Each bind attaches a CommonSubItemClickListener
 * built from this adapter and the position. That listener reads this adapter's data field and
 * starts activities from the static context set here.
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

public class LaboratoryAssistantCommonSubListAdapter extends BaseAdapter {

    /*使用xml文件生成用户界面*/  

    private LayoutInflater inflater; 
    private static final String TAG = "LABORATORYASSISTANTCOMMONSUBLISTVIEWADAPTER";
    /**
     * Static; the latest constructor call sets it for every instance, and
     * CommonSubItemClickListener starts its activity from it.
     */
    static Context context=null;
    List<Map<String, Object>> data;

    /*
     * 构造函数
     */
    public LaboratoryAssistantCommonSubListAdapter(Context context, List<Map<String, Object>> datas) {
    	// Sets the shared static context before building the inflater from it, so the inflater
    	// uses the context just passed in.
    	LaboratoryAssistantCommonSubListAdapter.context = context;
        this.data = datas;
        this.inflater = LayoutInflater.from(LaboratoryAssistantCommonSubListAdapter.context);
    }  

    /*
     * 下面的四个函数为BaseAdapter必须实现的函数
     * */
    @Override
    public int getCount() {
        // Zero for an empty list; the list itself is kept by reference.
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
            // Skipped when the list hands back a recycled view, whose ViewHolder is then read from
            // its tag.
            convertView = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)convertView.findViewById(R.id.library_name);  
  
            convertView.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
  
        // Must run on every bind, or a recycled row would keep the previous row's text.
        holder.nameView.setText((String) data.get(position).get("text"));
        
        // Replaced on each bind so that the click position always matches the row now shown.
        convertView.setOnClickListener(new CommonSubItemClickListener(this, position));
        
        return convertView;  
    }  
  
    /*支持重用的类*/ 
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
     
}
