/*
 * Supplies rows for the common-disease list: each map in the given list becomes one
 * list_item_library row showing its "text" value. Inflated rows cache their name TextView in a
 * ViewHolder kept as the view's tag and are reused when the list recycles them. Every bind
 * attaches a fresh CommonDiseaseItemClickListener carrying this adapter and the position, which
 * lets the click handler look the row up in the same data list.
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

/***
 * 常见疾病适配器。
 */
public class CommonDiseaseListAdapter extends BaseAdapter  {

    private LayoutInflater inflater; 
    private static final String TAG = "CommonDiseaseListViewAdapter";
    
    /*表项内容在data中存放*/
    static Context context=null;
    /**
     * The list passed to the constructor, held by reference; each map is expected to carry a
     * String under "text".
     */
    List<Map<String, Object>> data;

    /*
     * 构造函数
     */
    public CommonDiseaseListAdapter(Context context, List<Map<String, Object>> datas) {
    	// Written to the static field, so the newest adapter's context is the one all instances of
    	// this class share.
    	CommonDiseaseListAdapter.context = context;
        this.data = datas;
        this.inflater = LayoutInflater.from(CommonDiseaseListAdapter.context);
    }  

    /*
     * 下面的四个函数为BaseAdapter必须实现的函数
     * */
    @Override
    public int getCount() {
        // An empty list yields zero rows and getView is then never asked for a position.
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
            // Inflated with a null parent, only when convertView is null; recycled views skip the
            // inflation and the findViewById lookup.
            convertView = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)convertView.findViewById(R.id.library_name);  
  
            convertView.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
  
        // Done outside the if/else so both new and recycled rows get the text for the current
        // position.
        holder.nameView.setText((String) data.get(position).get("text"));
        
        // Replaces any listener a recycled view carried, so a click always reports the position
        // bound last.
        convertView.setOnClickListener(new CommonDiseaseItemClickListener(this, position));
        
        return convertView;  
    }  
  
    /*支持重用的类*/ 
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
}
