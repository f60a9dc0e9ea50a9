/*
 * Lists search results and colours the first match of the search keyword in each row's "text"
 * string. A row's icon is shown with its "into" drawable only when the map carries one, and is
 * hidden otherwise. The keyword is static, so the keyword of the most recent adapter applies to
 * every instance. Rows are recycled through a ViewHolder tag, and each bind attaches a
 * SearchItemClickListener, which checks the same "into" entry to choose the next screen.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;
import java.util.Map;

public class SearchHighlightAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private static final String TAG = "LaboratoryAssistantSearchAdapter";
    static Context context = null;
	List<Map<String, Object>> data;
	/**
	 * Static and replaced by each constructor call; every instance highlights the newest keyword.
	 */
	private static String keyword = null;
	
	public SearchHighlightAdapter(Context context, List<Map<String, Object>> data, String keyWord) {
		SearchHighlightAdapter.context = context;
		this.data = data;
		inflater = LayoutInflater.from(SearchHighlightAdapter.context);
		keyword = keyWord;
	}

	@Override
	public int getCount() {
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
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;  
        if (view == null) {  
            holder = new ViewHolder();    
            view = inflater.inflate(R.layout.list_item_library, null); 
	        //获取list_item布局文件的视图  
            holder.nameView = (TextView)view.findViewById(R.id.library_name);  
            holder.iconView = (ImageView)view.findViewById(R.id.into_item); 
  
            view.setTag(holder);  //设置控件集到convertView  
        } 
        else {  
            holder = (ViewHolder)view.getTag();  
        }
        //将搜索到的关键字进行高亮显示
        String text = (String) data.get(position).get("text"); 
        // Only the first occurrence is found. For the text "blood sugar" and the keyword "sugar",
        // strBegin is 6 and strLen becomes 11, so the span covers "sugar".
        int strBegin = text.indexOf(SearchHighlightAdapter.keyword); 
        // Despite its name, this holds the end index of the span: the start plus the keyword
        // length.
        int strLen = SearchHighlightAdapter.keyword.length() + strBegin; 
        SpannableStringBuilder style = new SpannableStringBuilder(text); 
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end takes the fixed RGB
        // colour, while text inserted at its start does not.
        style.setSpan(new ForegroundColorSpan(Color.rgb(16, 133, 233)), 
        		strBegin, strLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.nameView.setText(style);
        // Visibility is set in both branches because a recycled view may still carry the other
        // state from an earlier row.
        if((Integer) data.get(position).get("into") != null) {
        	holder.iconView.setVisibility(View.VISIBLE);
        	holder.iconView.setBackgroundResource((Integer) data.get(position).get("into"));
        } else {
        	holder.iconView.setVisibility(View.GONE);
        }
        // Rebound on every call so that the click uses this row's position and data.
        view.setOnClickListener(new SearchItemClickListener(this, position));
        return view;  
	}
	
	/*支持重用的类*/   
    public final class ViewHolder{  
        public TextView nameView;  
        public ImageView iconView;  
    }  
}
