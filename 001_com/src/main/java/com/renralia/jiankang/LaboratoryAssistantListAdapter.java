/*
 * Builds the rows of the top laboratory list: each map supplies a "text" string for the name and
 * an "into" drawable resource id used as the background of the row's icon. The ViewHolder stored
 * as the view's tag keeps both child views, so a recycled row skips inflation and lookup. Every
 * bind attaches a LaboratoryAssistantItemClickListener for the position, and that listener opens
 * the sub-list screen.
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

public class LaboratoryAssistantListAdapter extends BaseAdapter {

/*使用xml文件生成用户界面*/  
    private LayoutInflater inflater;
    private static final String TAG = "LABORATORYASSISTANTLISTVIEWADAPTER"; 
    
    /*表项内容和背景图片在data中存放*/
    static Context context=null;
    /**
     * Each map needs a String under "text" and an Integer resource id under "into".
     */
    List<Map<String, Object>> data;

    /*
     * 构造函数
     */
    public LaboratoryAssistantListAdapter(Context context, List<Map<String, Object>> datas) {
    	LaboratoryAssistantListAdapter.context = context;
        this.data = datas;
        // The static context is assigned first, so the inflater is built from the context just
        // passed in.
        this.inflater = LayoutInflater.from(LaboratoryAssistantListAdapter.context);
    }  

    /*
     * 下面的四个函数为BaseAdapter必须实现的函数
     * */
    @Override
    public int getCount() {
        // Follows the size of the caller's list, which is kept without copying.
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
            convertView = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)convertView.findViewById(R.id.library_name);  
            // Unlike the other list adapters, this one also caches the icon view, because every
            // row sets its background.
            holder.iconView = (ImageView)convertView.findViewById(R.id.into_item); 
  
            convertView.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
  
        holder.nameView.setText((String) data.get(position).get("text"));
        // A missing "into" entry unboxes null and throws NullPointerException, so every map must
        // carry one.
        holder.iconView.setBackgroundResource((Integer) data.get(position).get("into"));
        
        // Set again on every bind, so a recycled view reports its current position.
        convertView.setOnClickListener(new LaboratoryAssistantItemClickListener(this, position));
        
        return convertView;  
    }  
  
    /*支持重用的类*/ 
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
     
}
